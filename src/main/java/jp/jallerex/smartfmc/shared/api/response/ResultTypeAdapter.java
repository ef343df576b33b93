/*
 * A reusable TikXML TypeAdapter for responses rooted at result. Each subclass constructor calls
 * text() to add a reading binder and a writing getter under one name, and the subclass supplies
 * newInstance(). fromXml creates the instance, handles the root's attributes, then hands each
 * child element to its binder by name. toXml writes the text elements in registration order and
 * then calls writeOtherChildren, so subclass extras always come last.
 */
package jp.jallerex.smartfmc.shared.api.response;

import com.tickaroo.tikxml.TikXmlConfig;
import com.tickaroo.tikxml.XmlReader;
import com.tickaroo.tikxml.XmlWriter;
import com.tickaroo.tikxml.typeadapter.ChildElementBinder;
import com.tickaroo.tikxml.typeadapter.TypeAdapter;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;

/**
 * TikXML type adapter shared by the responses that extend {@link BaseResponse} under the result
 * root: the subclass registers its own text elements (and any other child element) beside the
 * inherited message_id and message, and reads and writes them as the generated adapters do.
 */
public abstract class ResultTypeAdapter<T extends BaseResponse> implements TypeAdapter<T> {

	/**
	 * Rethrows any Throwable unwrapped. The erased cast lets a checked IOException escape fromXml
	 * unchanged.
	 */
	private static <E extends Throwable> RuntimeException rethrowUnchecked(Throwable exception) throws E {
		// The cast to E is erased, so nothing is checked at run time. The declared
		// RuntimeException return only lets callers write throw rethrowUnchecked(...), so the
		// compiler sees the branch end.
		throw (E) exception;
	}

	/**
	 * Keyed by child element name, inherited message_id and message included.
	 */
	public Map<String, ChildElementBinder<T>> childElementBinders = new HashMap<>();

	/**
	 * The text elements in writing order, with how each is read off an instance.
	 */
	private final Map<String, Function<T, String>> textElements = new LinkedHashMap<>();

	protected ResultTypeAdapter() {
		// This runs before the subclass constructor body, so these two lead textElements and are
		// always written first. Registering the same name again replaces its binder and getter,
		// but the LinkedHashMap keeps the original writing position.
		text("message_id", (instance, value) -> instance.messageId = value, instance -> instance.messageId);
		text("message", (instance, value) -> instance.message = value, instance -> instance.message);
	}

	protected abstract T newInstance();

	/**
	 * Registers a text child element: its attributes are skipped (or refused when unread XML is an
	 * error) and its text content is set on the instance.
	 */
	protected final void text(String name, BiConsumer<T, String> setter, Function<T, String> getter) {
		// The getter serves toXml and the binder serves fromXml, and both are keyed by the same
		// element name.
		textElements.put(name, getter);
		childElementBinders.put(name, (reader, config, instance) -> {
			// Names starting with xmlns are always skipped, so namespace declarations never fail
			// the read.
			while(reader.hasAttribute()){
				String attrName = reader.nextAttributeName();
				if(config.exceptionOnUnreadXml() && !attrName.startsWith("xmlns")) {
					throw new IOException("Unread attribute '" + attrName + "' at path " +reader.getPath());
				}else{
					reader.skipAttributeValue();
				}
			}
			// This reads the text and leaves the reader before the end tag, which fromXml then
			// closes with endElement.
			setter.accept(instance, reader.nextTextContent());
		});
	}

	/**
	 * Writes the children that are not text elements; none by default.
	 */
	protected void writeOtherChildren(XmlWriter writer, TikXmlConfig config, T instance) throws IOException {
	}

	/**
	 * Expects the reader just past the root's opening tag. The caller both opens and closes the
	 * root element.
	 */
	@Override
	public T fromXml(XmlReader reader, TikXmlConfig config) {
		try {
			// newInstance runs before any reading, so an empty root still yields an instance whose
			// fields are all null.
			T instance = newInstance();

			// Read attributes
			while(reader.hasAttribute()){
				String attrName = reader.nextAttributeName();
				// Root attributes are never mapped. With exceptionOnUnreadXml on, any non-xmlns
				// attribute fails the read; with it off, as apiService builds it, they are
				// skipped.
				if(config.exceptionOnUnreadXml() && !attrName.startsWith("xmlns")) {
					throw new IOException("Could not map the xml attribute with the name '"+ attrName +"' at path " + reader.getPath() +" to java class. Have you annotated such a field in your java class to map this xml attribute? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
				}else{
					reader.skipAttributeValue();
				}
			}

			// read elements and content
			while(true){
				// The loop ends when the next token is neither a child element nor text. That
				// leaves the reader at the root's end tag for the caller to close.
				if(reader.hasElement()){
					reader.beginElement();
					String elementName = reader.nextElementName();
					ChildElementBinder<T> binder = childElementBinders.get(elementName);
					// endElement is called here after the binder, so a binder must not close its
					// own element.
					if(binder != null){
						binder.fromXml(reader, config, instance);
						reader.endElement();
					}else{
						if(config.exceptionOnUnreadXml()) {
							throw new IOException("Could not map the xml element with the tag name <"+ elementName +"> at path '" + reader.getPath() +"' to java class. Have you annotated such a field in your java class to map this xml attribute? Otherwise you can turn this error message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
						}else{
							// skipRemainingElement consumes the unknown element with its whole
							// subtree, so its nested children never reach a binder.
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
			// Any Throwable leaves unchanged, including the IOException thrown above. fromXml
			// declares no checked exceptions, so this is how that IOException escapes.
			throw rethrowUnchecked(_throwable);
		}
	}

	/**
	 * A null instance writes nothing, and null fields are left out. The root defaults to result.
	 */
	@Override
	public void toXml(XmlWriter writer, TikXmlConfig config, T instance, String elementName) throws IOException {
		// For example, an UploadSettingResponse with message_id "0", message null and download_key
		// "k" writes <result><message_id>0</message_id><download_key>k</download_key></result>.
		if(instance != null) {
			writer.beginElement(elementName == null ? "result" : elementName);
			for (Map.Entry<String, Function<T, String>> element : textElements.entrySet()) {
				String value = element.getValue().apply(instance);
				if(value != null) {
					writer.beginElement(element.getKey());
					writer.textContent(value);
					writer.endElement();
				}
			}
			writeOtherChildren(writer, config, instance);
			writer.endElement();
		}
	}
}
