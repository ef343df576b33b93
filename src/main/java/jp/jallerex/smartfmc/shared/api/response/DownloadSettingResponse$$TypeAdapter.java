/*
 * Extends ResultTypeAdapter with the download answer's fields. The constructor registers pbx_num,
 * outline_command and add_sharp as text elements after the inherited message_id and message, plus
 * a binder for repeated command elements. When writing, the text elements come first, then
 * writeOtherChildren emits one command element per list item.
 */
package jp.jallerex.smartfmc.shared.api.response;

import com.tickaroo.tikxml.TikXmlConfig;
import com.tickaroo.tikxml.XmlWriter;

import java.io.IOException;
import java.util.ArrayList;

/**
 * TikXML type adapter for {@link DownloadSettingResponse}.
 */
public class DownloadSettingResponse$$TypeAdapter extends ResultTypeAdapter<DownloadSettingResponse> {

	public DownloadSettingResponse$$TypeAdapter() {
		text("pbx_num", (instance, value) -> instance.pbxNum = value, instance -> instance.pbxNum);
		text("outline_command", (instance, value) -> instance.outlineCommand = value, instance -> instance.outlineCommand);
		text("add_sharp", (instance, value) -> instance.addSharp = value, instance -> instance.addSharp);
		// Each command element adds one item; the item's adapter reads its attributes and
		// children, and the caller closes the element.
		childElementBinders.put("command", (reader, config, instance) -> {
			// The list is created lazily, so commands stays null when no command element arrives.
			if (instance.commands == null) {
				instance.commands = new ArrayList<Command>();
			}
			instance.commands.add( (Command) config.getTypeAdapter(Command.class).fromXml(reader, config) );
		});
	}

	@Override
	protected DownloadSettingResponse newInstance() {
		return new DownloadSettingResponse();
	}

	@Override
	protected void writeOtherChildren(XmlWriter writer, TikXmlConfig config, DownloadSettingResponse instance) throws IOException {
		// A null list writes no command element at all.
		if (instance.commands != null) {
			for (Command item : instance.commands) {
				config.getTypeAdapter(Command.class).toXml(writer, config, item, "command");
			}
		}
	}
}
