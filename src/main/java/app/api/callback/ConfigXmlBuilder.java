/*
 * Builds an in-memory DOM of settings. Name/value pairs become text children of a config element,
 * and each command becomes a command element with seven fixed child tags. Every method creates its
 * nodes through the shared document, so the constructor must have set it up first.
 */
package app.api.callback;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ConfigXmlBuilder {
    /**
     * Creates every node this builder makes; nodes added to rootElement must come from this same
     * document.
     */
    public Document document;
    public Element rootElement;

    public ConfigXmlBuilder() {
        // If the parser factory cannot be configured, the exception is ignored and both fields
        // stay null, so any later add call throws NullPointerException.
        try {
            DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
            this.document = documentBuilder.newDocument();
            this.rootElement = document.createElement("config");
        } catch (ParserConfigurationException e) {

        }
    }

    public void addElement(String name, String value) {
        Element childElement = document.createElement(name);
        // The value goes in as a text node, so characters such as < and & are escaped on
        // serialization rather than read as markup.
        childElement.appendChild(document.createTextNode(value));
        rootElement.appendChild(childElement);
    }

    public void addCommand(String name, String type, String prefix, String postfix, String target, String category, String available) {
        Element commandElement = document.createElement("command");
        commandElement.appendChild(createTextElement("name", name));
        commandElement.appendChild(createTextElement("type", type));
        commandElement.appendChild(createTextElement("prefix", prefix));
        commandElement.appendChild(createTextElement("postfix", postfix));
        commandElement.appendChild(createTextElement("target", target));
        commandElement.appendChild(createTextElement("category", category));
        // The available argument is written under the tag active, and the child tags always appear
        // in this order.
        commandElement.appendChild(createTextElement("active", available));
        rootElement.appendChild(commandElement);
    }

    /**
     * Does not attach the element anywhere; the caller must append it, as addCommand does.
     */
    public final Element createTextElement(String tagName, String textContent) {
        Element element = document.createElement(tagName);
        element.appendChild(document.createTextNode(textContent));
        return element;
    }
}
