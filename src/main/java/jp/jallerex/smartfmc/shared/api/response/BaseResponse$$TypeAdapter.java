/*
 * Reads and writes BaseResponse as a <result> element holding message_id and message children. It
 * uses the ActivationResponse adapter's scheme: a tag-to-binder map built in the constructor
 * drives fromXml, and toXml writes each non-null field as a child. Only those two tags are known.
 * With strict mode off, a full activation reply parses here with its other children dropped; with
 * strict mode on, it throws at the first of them.
 */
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
 * TikXML type adapter for {@link BaseResponse}.
 */
public class BaseResponse$$TypeAdapter implements TypeAdapter<BaseResponse> {

	
	/**
	 * Lets a checked exception from parsing escape fromXml unwrapped. The declared return value is
	 * never produced; it only allows the throw statement at the call site.
	 */
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable exception) throws T {
		throw (T) exception;
	}
	
	public Map<String, ChildElementBinder<BaseResponse>> childElementBinders = new HashMap<>();

	public BaseResponse$$TypeAdapter() {
		
		// Drains the child's attributes before reading its text. In strict mode any attribute
		// other than an xmlns declaration throws.
		childElementBinders.put("message_id", new ChildElementBinder<BaseResponse>() {
			
			@Override
			public void fromXml(XmlReader reader, TikXmlConfig config, BaseResponse instance) throws IOException {
				while(reader.hasAttribute()){
					String attrName = reader.nextAttributeName();
					if(config.exceptionOnUnreadXml() && !attrName.startsWith("xmlns")) {
						throw new IOException("Unread attribute '" + attrName + "' at path " +reader.getPath());
					}else{
						reader.skipAttributeValue(); 
					}
				}
				
				// This code stores the value without checking it; isSuccess interprets it later.
				instance.messageId = reader.nextTextContent();
			}
		}); 
		
		childElementBinders.put("message", new ChildElementBinder<BaseResponse>() {
			
			@Override
			public void fromXml(XmlReader reader, TikXmlConfig config, BaseResponse instance) throws IOException {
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
	
	@Override
	public BaseResponse fromXml(XmlReader reader, TikXmlConfig config) {
		
		try {
		
		BaseResponse instance = new BaseResponse();
		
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
				
				ChildElementBinder<BaseResponse> binder = childElementBinders.get(elementName);
				
				if(binder != null){
					// The binder leaves the reader inside the child, so endElement here closes it
					// before the next sibling is examined.
					binder.fromXml(reader, config, instance);
					reader.endElement();
				}else{
					// A tag missing from the map throws in strict mode. Otherwise the rest of that
					// child is skipped and the loop continues with the next sibling.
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
		
		// Fields for tags that never appeared remain null, so a reply with no message_id gives an
		// instance whose isSuccess is false.
		return instance;
		} catch (Throwable _throwable) {
			throw rethrowUnchecked(_throwable);
		}
	}
	
	@Override
	public void toXml(XmlWriter writer, TikXmlConfig config, BaseResponse instance, String elementName) throws IOException {
		
		if(instance != null) {
		
		 if(elementName == null) {
		   writer.beginElement("result");
		 }else{
		   writer.beginElement(elementName);
		 }
		 
		// Each field is written only when non-null, message_id before message, inside <result> or
		// the name given.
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
