/*
 * Holds the parsed download answer: the PBX number, the outline command, the add_sharp flag and
 * the command list, all filled by DownloadSettingResponse$$TypeAdapter. getResultMessage turns the
 * inherited message id into display text.
 */
package jp.jallerex.smartfmc.shared.api.response;

import android.content.Context;
import android.text.TextUtils;

import com.tickaroo.tikxml.annotation.Element;
import com.tickaroo.tikxml.annotation.PropertyElement;
import com.tickaroo.tikxml.annotation.Xml;

import java.util.List;

import jp.jallerex.smartfmc.R;

/**
 * Same root element as BaseResponse; besides message_id and message it holds the children that
 * ConfigXmlBuilder writes into an uploaded config: pbx_num, outline_command, add_sharp and one
 * command element per command or call option.
 */
@Xml(name = "result")
public class DownloadSettingResponse extends BaseResponse {

    @PropertyElement(name = "pbx_num")
    public String pbxNum;

    @PropertyElement(name = "outline_command")
    public String outlineCommand;

    /**
     * "1" means a "#" is added after the number; any other value means none.
     */
    @PropertyElement(name = "add_sharp")
    public String addSharp;

    /**
     * Null when the response holds no command element.
     */
    @Element(name = "command")
    public List<Command> commands;

    /**
     * Maps message_id to its text, as the upload does for its own ids. An empty or unknown id
     * gives the setting server-error text.
     */
    public String getResultMessage(Context context) {
        // Only ids "0", "1" and "2" have texts of their own. A null or empty id skips the switch,
        // since switching on a null String throws NullPointerException. Any other id, such as "3",
        // falls through to the common text.
        if (!TextUtils.isEmpty(messageId)) {
            switch (messageId) {
                case "0":
                    return context.getString(R.string.api_message_download_success_0);
                case "1":
                    return context.getString(R.string.api_message_download_invalid_request_1);
                case "2":
                    return context.getString(R.string.api_message_download_db_error_2);
            }
        }
        return context.getString(R.string.api_message_common_setting_server_error);
    }
}
