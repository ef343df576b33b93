package jp.jallerex.smartfmc.shared.api.response;

import com.tickaroo.tikxml.TikXmlConfig;
import com.tickaroo.tikxml.XmlReader;
import com.tickaroo.tikxml.XmlWriter;
import com.tickaroo.tikxml.typeadapter.ChildElementBinder;
import com.tickaroo.tikxml.typeadapter.TypeAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * TikXML type adapter for {@link DownloadSettingResponse}.
 */
public class DownloadSettingResponse$$TypeAdapter implements TypeAdapter<DownloadSettingResponse> {

	
	/**
	 * Rethrows any Throwable unwrapped. The erased cast lets a checked IOException escape fromXml
	 * unchanged.
	 */
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable exception) throws T {
		throw (T) exception;
	}
	
	/**
	 * Keyed by child element name, inherited message_id and message included.
	 */
	public Map<String, ChildElementBinder<DownloadSettingResponse>> childElementBinders = new HashMap<>();

	public DownloadSettingResponse$$TypeAdapter() {
		
		childElementBinders.put("pbx_num", new ChildElementBinder<DownloadSettingResponse>() {
			
			@Override
			public void fromXml(XmlReader reader, TikXmlConfig config, DownloadSettingResponse instance) throws IOException {
				while(reader.hasAttribute()){
					String attrName = reader.nextAttributeName();
					if(config.exceptionOnUnreadXml() && !attrName.startsWith("xmlns")) {
						throw new IOException("Unread attribute '" + attrName + "' at path " +reader.getPath());
					}else{
						reader.skipAttributeValue(); 
					}
				}
				
				instance.pbxNum = reader.nextTextContent();
			}
		}); 
		
		childElementBinders.put("outline_command", new ChildElementBinder<DownloadSettingResponse>() {
			
			@Override
			public void fromXml(XmlReader reader, TikXmlConfig config, DownloadSettingResponse instance) throws IOException {
				while(reader.hasAttribute()){
					String attrName = reader.nextAttributeName();
					if(config.exceptionOnUnreadXml() && !attrName.startsWith("xmlns")) {
						throw new IOException("Unread attribute '" + attrName + "' at path " +reader.getPath());
					}else{
						reader.skipAttributeValue(); 
					}
				}
				
				instance.outlineCommand = reader.nextTextContent();
			}
		}); 
		
		childElementBinders.put("add_sharp", new ChildElementBinder<DownloadSettingResponse>() {
			
			@Override
			public void fromXml(XmlReader reader, TikXmlConfig config, DownloadSettingResponse instance) throws IOException {
				while(reader.hasAttribute()){
					String attrName = reader.nextAttributeName();
					if(config.exceptionOnUnreadXml() && !attrName.startsWith("xmlns")) {
						throw new IOException("Unread attribute '" + attrName + "' at path " +reader.getPath());
					}else{
						reader.skipAttributeValue(); 
					}
				}
				
				instance.addSharp = reader.nextTextContent();
			}
		}); 
		
		childElementBinders.put("message_id", new ChildElementBinder<DownloadSettingResponse>() {
			
			@Override
			public void fromXml(XmlReader reader, TikXmlConfig config, DownloadSettingResponse instance) throws IOException {
				while(reader.hasAttribute()){
					String attrName = reader.nextAttributeName();
					if(config.exceptionOnUnreadXml() && !attrName.startsWith("xmlns")) {
						throw new IOException("Unread attribute '" + attrName + "' at path " +reader.getPath());
					}else{
						reader.skipAttributeValue(); 
					}
				}
				
				instance.messageId = reader.nextTextContent();
			}
		}); 
		
		childElementBinders.put("message", new ChildElementBinder<DownloadSettingResponse>() {
			
			@Override
			public void fromXml(XmlReader reader, TikXmlConfig config, DownloadSettingResponse instance) throws IOException {
				while(reader.hasAttribute()){
					String attrName = reader.nextAttributeName();
					if(config.exceptionOnUnreadXml() && !attrName.startsWith("xmlns")) {
						throw new IOException("Unread attribute '" + attrName + "' at path " +reader.getPath());
					}else{
						reader.skipAttributeValue(); 
					}
				}
				
				instance.message = reader.nextTextContent();
			}
		}); 
		
		childElementBinders.put("command", new ChildElementBinder<DownloadSettingResponse>() {
			
			@Override
			public void fromXml(XmlReader reader, TikXmlConfig config, DownloadSettingResponse instance) throws IOException {
				// Each command element adds one item; the item's adapter reads its attributes and
				// children, and the caller closes the element.
				if (instance.commands == null) {
					instance.commands = new ArrayList<Command>();
				}
				instance.commands.add( (Command) config.getTypeAdapter(Command.class).fromXml(reader, config) );
			}
		}); 
		
	}
	
	/**
	 * Expects the reader just past the root's opening tag. The caller both opens and closes the
	 * root element.
	 */
	@Override
	public DownloadSettingResponse fromXml(XmlReader reader, TikXmlConfig config) {
		
		try {
		
		DownloadSettingResponse instance = new DownloadSettingResponse();
		
		// Read attributes
		while(reader.hasAttribute()){
			String attrName = reader.nextAttributeName();
			
			if(config.exceptionOnUnreadXml() && !attrName.startsWith("xmlns")) {
				throw new IOException("Could not map the xml attribute with the name '"+ attrName +"' at path " + reader.getPath() +" to java class. Have you annotated such a field in your java class to map this xml attribute? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
			}else{
				reader.skipAttributeValue(); 
			}
		}
		
		// read elements and content
		while(true){
			if(reader.hasElement()){
				reader.beginElement();
				
				String elementName = reader.nextElementName();
				
				ChildElementBinder<DownloadSettingResponse> binder = childElementBinders.get(elementName);
				
				if(binder != null){
					binder.fromXml(reader, config, instance);
					reader.endElement();
				}else{
					if(config.exceptionOnUnreadXml()) {
						throw new IOException("Could not map the xml element with the tag name <"+ elementName +"> at path '" + reader.getPath() +"' to java class. Have you annotated such a field in your java class to map this xml attribute? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
					}else{
						reader.skipRemainingElement();
					}
				}
			}else if (reader.hasTextContent()){
				
				if(config.exceptionOnUnreadXml()){
					throw new IOException("Could not map the xml element's text content at path '"+ reader.getPath() + " to java class. Have you annotated such a field in your java class to map the xml element's text content? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
				}else{
					reader.skipTextContent();
				}
			}else{
				break;
			}
		}
		
		return instance;
		} catch (Throwable _throwable) {
			throw rethrowUnchecked(_throwable);
		}
	}
	
	/**
	 * A null instance writes nothing, and null fields are left out. The root defaults to result.
	 */
	@Override
	public void toXml(XmlWriter writer, TikXmlConfig config, DownloadSettingResponse instance, String elementName) throws IOException {
		
		if(instance != null) {
		
		 if(elementName == null) {
		   writer.beginElement("result");
		 }else{
		   writer.beginElement(elementName);
		 }
		 
		if(instance.pbxNum != null) {
			writer.beginElement("pbx_num");
			
			// text content
			if(instance.pbxNum!=null) {
				writer.textContent(instance.pbxNum);
			}
    		
			writer.endElement();
		 }
		
		if(instance.outlineCommand != null) {
			writer.beginElement("outline_command");
			
			// text content
			if(instance.outlineCommand!=null) {
				writer.textContent(instance.outlineCommand);
			}
    		
			writer.endElement();
		 }
		
		if(instance.addSharp != null) {
			writer.beginElement("add_sharp");
			
			// text content
			if(instance.addSharp!=null) {
				writer.textContent(instance.addSharp);
			}
    		
			writer.endElement();
		 }
		
		if(instance.messageId != null) {
			writer.beginElement("message_id");
			
			// text content
			if(instance.messageId!=null) {
				writer.textContent(instance.messageId);
			}
    		
			writer.endElement();
		 }
		
		if(instance.message != null) {
			writer.beginElement("message");
			
			// text content
			if(instance.message!=null) {
				writer.textContent(instance.message);
			}
    		
			writer.endElement();
		 }
		
		if (instance.commands != null) {
			List<Command> list = instance.commands;
			int listSize = list.size();
			for (int i =0; i<listSize; i++) {
				Command item = list.get(i);
				config.getTypeAdapter(Command.class).toXml(writer, config, item, "command");
			}
		}
		
		writer.endElement();
		}
	}
	
}
