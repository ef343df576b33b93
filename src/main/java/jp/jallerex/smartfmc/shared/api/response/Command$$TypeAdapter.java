/*
 * Maps a <command> element to a Command object and back through TikXML. The constructor registers
 * one binder for each child tag (prefix, name, active, postfix, category, type, target); each
 * binder drains attributes and stores the child's text in the matching String field. fromXml looks
 * each child up by tag name, and toXml writes the non-null fields in that same order. Strict mode
 * in TikXmlConfig turns every unmapped attribute, child or text into an IOException; otherwise
 * they are skipped.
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
 * TikXML type adapter for {@link Command}.
 */
public class Command$$TypeAdapter implements TypeAdapter<Command> {

	
	/**
	 * Rethrows any Throwable without wrapping. The unchecked cast to T is erased at run time,
	 * which is how the IOExceptions below leave fromXml although it has no throws clause.
	 */
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable exception) throws T {
		throw (T) exception;
	}
	
	/**
	 * Seven entries keyed by exact tag name. A lookup miss in fromXml is what marks a child as
	 * unmapped.
	 */
	public Map<String, ChildElementBinder<Command>> childElementBinders = new HashMap<>();

	public Command$$TypeAdapter() {
		
		childElementBinders.put("prefix", new ChildElementBinder<Command>() {
			
			@Override
			public void fromXml(XmlReader reader, TikXmlConfig config, Command instance) throws IOException {
				// Attributes come before text in the reader, so they are consumed first. With
				// strict mode on, <prefix lang="x"> throws, while xmlns declarations are always
				// skipped.
				while(reader.hasAttribute()){
					String attrName = reader.nextAttributeName();
					if(config.exceptionOnUnreadXml() && !attrName.startsWith("xmlns")) {
						throw new IOException("Unread attribute '" + attrName + "' at path " +reader.getPath());
					}else{
						reader.skipAttributeValue(); 
					}
				}
				
				// A repeated <prefix> child overwrites the value stored from the first one.
				instance.prefix = reader.nextTextContent();
			}
		}); 
		
		// Same steps as the prefix binder; only the field set differs, here and in the binders
		// that follow.
		childElementBinders.put("name", new ChildElementBinder<Command>() {
			
			@Override
			public void fromXml(XmlReader reader, TikXmlConfig config, Command instance) throws IOException {
				while(reader.hasAttribute()){
					String attrName = reader.nextAttributeName();
					if(config.exceptionOnUnreadXml() && !attrName.startsWith("xmlns")) {
						throw new IOException("Unread attribute '" + attrName + "' at path " +reader.getPath());
					}else{
						reader.skipAttributeValue(); 
					}
				}
				
				instance.name = reader.nextTextContent();
			}
		}); 
		
		childElementBinders.put("active", new ChildElementBinder<Command>() {
			
			@Override
			public void fromXml(XmlReader reader, TikXmlConfig config, Command instance) throws IOException {
				while(reader.hasAttribute()){
					String attrName = reader.nextAttributeName();
					if(config.exceptionOnUnreadXml() && !attrName.startsWith("xmlns")) {
						throw new IOException("Unread attribute '" + attrName + "' at path " +reader.getPath());
					}else{
						reader.skipAttributeValue(); 
					}
				}
				
				instance.active = reader.nextTextContent();
			}
		}); 
		
		childElementBinders.put("postfix", new ChildElementBinder<Command>() {
			
			@Override
			public void fromXml(XmlReader reader, TikXmlConfig config, Command instance) throws IOException {
				while(reader.hasAttribute()){
					String attrName = reader.nextAttributeName();
					if(config.exceptionOnUnreadXml() && !attrName.startsWith("xmlns")) {
						throw new IOException("Unread attribute '" + attrName + "' at path " +reader.getPath());
					}else{
						reader.skipAttributeValue(); 
					}
				}
				
				instance.postfix = reader.nextTextContent();
			}
		}); 
		
		childElementBinders.put("category", new ChildElementBinder<Command>() {
			
			@Override
			public void fromXml(XmlReader reader, TikXmlConfig config, Command instance) throws IOException {
				while(reader.hasAttribute()){
					String attrName = reader.nextAttributeName();
					if(config.exceptionOnUnreadXml() && !attrName.startsWith("xmlns")) {
						throw new IOException("Unread attribute '" + attrName + "' at path " +reader.getPath());
					}else{
						reader.skipAttributeValue(); 
					}
				}
				
				instance.category = reader.nextTextContent();
			}
		}); 
		
		childElementBinders.put("type", new ChildElementBinder<Command>() {
			
			@Override
			public void fromXml(XmlReader reader, TikXmlConfig config, Command instance) throws IOException {
				while(reader.hasAttribute()){
					String attrName = reader.nextAttributeName();
					if(config.exceptionOnUnreadXml() && !attrName.startsWith("xmlns")) {
						throw new IOException("Unread attribute '" + attrName + "' at path " +reader.getPath());
					}else{
						reader.skipAttributeValue(); 
					}
				}
				
				// Stores the raw code and accepts any text. Command.getType maps it to a call
				// option kind later.
				instance.type = reader.nextTextContent();
			}
		}); 
		
		childElementBinders.put("target", new ChildElementBinder<Command>() {
			
			@Override
			public void fromXml(XmlReader reader, TikXmlConfig config, Command instance) throws IOException {
				while(reader.hasAttribute()){
					String attrName = reader.nextAttributeName();
					if(config.exceptionOnUnreadXml() && !attrName.startsWith("xmlns")) {
						throw new IOException("Unread attribute '" + attrName + "' at path " +reader.getPath());
					}else{
						reader.skipAttributeValue(); 
					}
				}
				
				instance.target = reader.nextTextContent();
			}
		}); 
		
	}
	
	@Override
	public Command fromXml(XmlReader reader, TikXmlConfig config) {
		
		try {
		
		// A new object per call, with all fields null until their tags are read.
		Command instance = new Command();
		
		// Read attributes
		while(reader.hasAttribute()){
			String attrName = reader.nextAttributeName();
			
			// Command maps no attributes of its own, so in strict mode the first non-xmlns
			// attribute on <command> ends the parse.
			if(config.exceptionOnUnreadXml() && !attrName.startsWith("xmlns")) {
				throw new IOException("Could not map the xml attribute with the name '"+ attrName +"' at path " + reader.getPath() +" to java class. Have you annotated such a field in your java class to map this xml attribute? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
			}else{
				reader.skipAttributeValue(); 
			}
		}
		
		// read elements and content
		while(true){
			// Each pass handles one child or one run of text. The loop ends when neither is left
			// at the current level, and the enclosing element's end tag is not consumed here.
			if(reader.hasElement()){
				reader.beginElement();
				
				String elementName = reader.nextElementName();
				
				ChildElementBinder<Command> binder = childElementBinders.get(elementName);
				
				if(binder != null){
					// The binder reads attributes and text only. The following endElement moves
					// past the child's closing tag; without it the reader would stay inside that
					// child.
					binder.fromXml(reader, config, instance);
					reader.endElement();
				}else{
					// An unknown child such as <label> throws in strict mode. Otherwise
					// skipRemainingElement discards it and parsing continues.
					if(config.exceptionOnUnreadXml()) {
						throw new IOException("Could not map the xml element with the tag name <"+ elementName +"> at path '" + reader.getPath() +"' to java class. Have you annotated such a field in your java class to map this xml attribute? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
					}else{
						reader.skipRemainingElement();
					}
				}
			}else if (reader.hasTextContent()){
				
				// Stray text between the children of <command> is handled the same way.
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
			// Failures leave unwrapped, so a caller sees the original IOException, not a
			// RuntimeException wrapper.
			throw rethrowUnchecked(_throwable);
		}
	}
	
	@Override
	public void toXml(XmlWriter writer, TikXmlConfig config, Command instance, String elementName) throws IOException {
		
		// A null Command writes nothing.
		if(instance != null) {
		
		 // A caller-supplied name overrides the default <command>.
		 if(elementName == null) {
		   writer.beginElement("command");
		 }else{
		   writer.beginElement(elementName);
		 }
		 
		// Null fields produce no element at all, so a Command read from XML lacking <postfix> is
		// written back without one.
		if(instance.prefix != null) {
			writer.beginElement("prefix");
			
			// text content
			if(instance.prefix!=null) {
				writer.textContent(instance.prefix);
			}
    		
			writer.endElement();
		 }
		
		if(instance.name != null) {
			writer.beginElement("name");
			
			// text content
			if(instance.name!=null) {
				writer.textContent(instance.name);
			}
    		
			writer.endElement();
		 }
		
		if(instance.active != null) {
			writer.beginElement("active");
			
			// text content
			if(instance.active!=null) {
				writer.textContent(instance.active);
			}
    		
			writer.endElement();
		 }
		
		if(instance.postfix != null) {
			writer.beginElement("postfix");
			
			// text content
			if(instance.postfix!=null) {
				writer.textContent(instance.postfix);
			}
    		
			writer.endElement();
		 }
		
		if(instance.category != null) {
			writer.beginElement("category");
			
			// text content
			if(instance.category!=null) {
				writer.textContent(instance.category);
			}
    		
			writer.endElement();
		 }
		
		if(instance.type != null) {
			writer.beginElement("type");
			
			// text content
			if(instance.type!=null) {
				writer.textContent(instance.type);
			}
    		
			writer.endElement();
		 }
		
		if(instance.target != null) {
			writer.beginElement("target");
			
			// text content
			if(instance.target!=null) {
				writer.textContent(instance.target);
			}
    		
			writer.endElement();
		 }
		
		// Closes the outer element. Every child above is closed before this, so the writer's
		// nesting stays balanced.
		writer.endElement();
		}
	}
	
}
