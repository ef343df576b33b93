/*
 * Holds one command entry as seven text fields and turns its type code into a call option kind.
 */
package jp.jallerex.smartfmc.shared.api.response;

import app.settings.ui.CallOption.CallOptionKind;

import com.tickaroo.tikxml.annotation.PropertyElement;
import com.tickaroo.tikxml.annotation.Xml;

@Xml
public class Command {

    @PropertyElement(name = "active")
    public String active;

    @PropertyElement(name = "name")
    public String name;

    @PropertyElement(name = "category")
    public String category;

    @PropertyElement(name = "prefix")
    public String prefix;

    @PropertyElement(name = "target")
    public String target;

    @PropertyElement(name = "postfix")
    public String postfix;

    @PropertyElement(name = "type")
    public String type;

    /**
     * "1" gives EXTENSION and "2" gives EXTERNAL_NORMAL; any other code, such as "3" or "", gives
     * EXTERNAL_PBX. A null type throws NullPointerException from the switch.
     */
    public CallOptionKind getType() {
        switch (type) {
            case "1": return CallOptionKind.EXTENSION;
            case "2": return CallOptionKind.EXTERNAL_NORMAL;
        }

        return CallOptionKind.EXTERNAL_PBX;
    }
}
