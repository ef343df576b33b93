package jp.jallerex.smartfmc.shared.api.response;

import com.tickaroo.tikxml.TikXmlConfig;
import com.tickaroo.tikxml.XmlReader;
import com.tickaroo.tikxml.XmlWriter;
import com.tickaroo.tikxml.typeadapter.ChildElementBinder;
import com.tickaroo.tikxml.typeadapter.TypeAdapter;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * TikXML type adapter for {@link UploadSettingResponse}.
 */
public class UploadSettingResponse$$TypeAdapter implements TypeAdapter<UploadSettingResponse> {

	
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
	public Map<String, ChildElementBinder<UploadSettingResponse>> childElementBinders = new HashMap<>();

	public UploadSettingResponse$$TypeAdapter() {
		
		childElementBinders.put("download_key", new ChildElementBinder<UploadSettingResponse>() {
			
			@Override
			public void fromXml(XmlReader reader, TikXmlConfig config, UploadSettingResponse instance) throws IOException {
				while(reader.hasAttribute()){
					String attrName = reader.nextAttributeName();
					if(config.exceptionOnUnreadXml() && !attrName.startsWith("xmlns")) {
						throw new IOException("Unread attribute '" + attrName + "' at path " +reader.getPath());
					}else{
						reader.skipAttributeValue(); 
					}
				}
				
				instance.downloadKey = reader.nextTextContent();
			}
		}); 
		
		childElementBinders.put("message_id", new ChildElementBinder<UploadSettingResponse>() {
			
			@Override
			public void fromXml(XmlReader reader, TikXmlConfig config, UploadSettingResponse instance) throws IOException {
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
		
		childElementBinders.put("message", new ChildElementBinder<UploadSettingResponse>() {
			
			@Override
			public void fromXml(XmlReader reader, TikXmlConfig config, UploadSettingResponse instance) throws IOException {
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
		
	}
	
	/**
	 * Expects the reader just past the root's opening tag. The caller both opens and closes the
	 * root element.
	 */
	@Override
	public UploadSettingResponse fromXml(XmlReader reader, TikXmlConfig config) {
		
		try {
		
		UploadSettingResponse instance = new UploadSettingResponse();
		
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
				
				ChildElementBinder<UploadSettingResponse> binder = childElementBinders.get(elementName);
				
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
	public void toXml(XmlWriter writer, TikXmlConfig config, UploadSettingResponse instance, String elementName) throws IOException {
		
		if(instance != null) {
		
		 if(elementName == null) {
		   writer.beginElement("result");
		 }else{
		   writer.beginElement(elementName);
		 }
		 
		if(instance.downloadKey != null) {
			writer.beginElement("download_key");
			
			// text content
			if(instance.downloadKey!=null) {
				writer.textContent(instance.downloadKey);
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
		
		writer.endElement();
		}
	}
	
}
