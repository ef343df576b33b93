/*
 * Converts between XML and ActivationResponse objects with the TikXML reader and writer. The
 * constructor fills a map from child tag name to a binder that drains that child's attributes and
 * stores its text in one String field. fromXml walks the children of the current element and hands
 * each known tag to its binder, and toXml writes the non-null fields back as child elements in a
 * fixed order. The map is the adapter's only state, and the strict-mode flag in TikXmlConfig
 * decides at each step whether unmapped XML throws or is skipped.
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
 * TikXML type adapter for {@link ActivationResponse}.
 */
public class ActivationResponse$$TypeAdapter implements TypeAdapter<ActivationResponse> {

	
	/**
	 * Throws the argument as it is. The cast to T is unchecked, so an IOException raised inside
	 * fromXml leaves that method without being wrapped, even though fromXml declares none. The
	 * return type only lets callers write a throw statement that the compiler accepts as ending
	 * the branch.
	 */
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable exception) throws T {
		throw (T) exception;
	}
	
	/**
	 * Keyed by exact, case-sensitive tag name, and a lookup miss marks a child as unmapped. The
	 * message_id and message entries fill fields declared in BaseResponse.
	 */
	public Map<String, ChildElementBinder<ActivationResponse>> childElementBinders = new HashMap<>();

	public ActivationResponse$$TypeAdapter() {
		
		childElementBinders.put("tel_num", new ChildElementBinder<ActivationResponse>() {
			
			@Override
			public void fromXml(XmlReader reader, TikXmlConfig config, ActivationResponse instance) throws IOException {
				// Attributes come before the text in the reader, so they are drained first. In
				// strict mode <tel_num type="x"> throws, while xmlns declarations are skipped
				// either way.
				while(reader.hasAttribute()){
					String attrName = reader.nextAttributeName();
					if(config.exceptionOnUnreadXml() && !attrName.startsWith("xmlns")) {
						throw new IOException("Unread attribute '" + attrName + "' at path " +reader.getPath());
					}else{
						reader.skipAttributeValue(); 
					}
				}
				
				// A repeated <tel_num> overwrites the value stored from the first one.
				instance.telNum = reader.nextTextContent();
			}
		}); 
		
		childElementBinders.put("message_id", new ChildElementBinder<ActivationResponse>() {
			
			@Override
			public void fromXml(XmlReader reader, TikXmlConfig config, ActivationResponse instance) throws IOException {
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
		
		childElementBinders.put("message", new ChildElementBinder<ActivationResponse>() {
			
			@Override
			public void fromXml(XmlReader reader, TikXmlConfig config, ActivationResponse instance) throws IOException {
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
		
		childElementBinders.put("next_update", new ChildElementBinder<ActivationResponse>() {
			
			@Override
			public void fromXml(XmlReader reader, TikXmlConfig config, ActivationResponse instance) throws IOException {
				while(reader.hasAttribute()){
					String attrName = reader.nextAttributeName();
					if(config.exceptionOnUnreadXml() && !attrName.startsWith("xmlns")) {
						throw new IOException("Unread attribute '" + attrName + "' at path " +reader.getPath());
					}else{
						reader.skipAttributeValue(); 
					}
				}
				
				instance.nextUpdate = reader.nextTextContent();
			}
		}); 
		
		childElementBinders.put("customer", new ChildElementBinder<ActivationResponse>() {
			
			@Override
			public void fromXml(XmlReader reader, TikXmlConfig config, ActivationResponse instance) throws IOException {
				while(reader.hasAttribute()){
					String attrName = reader.nextAttributeName();
					if(config.exceptionOnUnreadXml() && !attrName.startsWith("xmlns")) {
						throw new IOException("Unread attribute '" + attrName + "' at path " +reader.getPath());
					}else{
						reader.skipAttributeValue(); 
					}
				}
				
				instance.customer = reader.nextTextContent();
			}
		}); 
		
	}
	
	@Override
	public ActivationResponse fromXml(XmlReader reader, TikXmlConfig config) {
		
		try {
		
		// Fields stay null unless their tag appears, so a reply without <customer> leaves customer
		// null.
		ActivationResponse instance = new ActivationResponse();
		
		// Read attributes
		while(reader.hasAttribute()){
			String attrName = reader.nextAttributeName();
			
			// ActivationResponse maps no attributes, so in strict mode any non-xmlns attribute on
			// the root fails the parse.
			if(config.exceptionOnUnreadXml() && !attrName.startsWith("xmlns")) {
				throw new IOException("Could not map the xml attribute with the name '"+ attrName +"' at path " + reader.getPath() +" to java class. Have you annotated such a field in your java class to map this xml attribute? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
			}else{
				reader.skipAttributeValue(); 
			}
		}
		
		// read elements and content
		while(true){
			// Ends when neither a child nor text remains at this level. This method never calls
			// endElement for the element it is reading.
			if(reader.hasElement()){
				reader.beginElement();
				
				String elementName = reader.nextElementName();
				
				ChildElementBinder<ActivationResponse> binder = childElementBinders.get(elementName);
				
				if(binder != null){
					binder.fromXml(reader, config, instance);
					// Binders consume only attributes and text, so this call closes the child
					// before the next sibling is examined.
					reader.endElement();
				}else{
					// Unknown children such as <status> throw in strict mode and are skipped
					// otherwise. Unlike attributes, tags get no xmlns exception.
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
	
	@Override
	public void toXml(XmlWriter writer, TikXmlConfig config, ActivationResponse instance, String elementName) throws IOException {
		
		// A null instance writes nothing.
		if(instance != null) {
		
		 // Without an explicit name the element is <result>.
		 if(elementName == null) {
		   writer.beginElement("result");
		 }else{
		   writer.beginElement(elementName);
		 }
		 
		// Null fields are omitted rather than written as empty tags. The output order is tel_num,
		// message_id, message, next_update, customer, whatever order the input had.
		if(instance.telNum != null) {
			writer.beginElement("tel_num");
			
			// text content
			if(instance.telNum!=null) {
				writer.textContent(instance.telNum);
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
		
		if(instance.nextUpdate != null) {
			writer.beginElement("next_update");
			
			// text content
			if(instance.nextUpdate!=null) {
				writer.textContent(instance.nextUpdate);
			}
    		
			writer.endElement();
		 }
		
		if(instance.customer != null) {
			writer.beginElement("customer");
			
			// text content
			if(instance.customer!=null) {
				writer.textContent(instance.customer);
			}
    		
			writer.endElement();
		 }
		
		// Closes the element opened above, after all its children.
		writer.endElement();
		}
	}
	
}
