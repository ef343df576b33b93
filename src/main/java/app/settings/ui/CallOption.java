/*
 * Holds one call option: a name, a kind whose constant carries a display label, two stored
 * numbers, an id and an enabled flag. It is Serializable.
 */
package app.settings.ui;

import java.io.Serializable;

public class CallOption implements Serializable {
    public enum CallOptionKind {
        EXTENSION("内線"),
        EXTERNAL_NORMAL("外線(一般)"),
        EXTERNAL_PBX("外線(PBX)");

        public String label;

        CallOptionKind(String label) {
            this.label = label;
        }
    }

    public String name;
    public String number;
    public String prefix;
    public CallOptionKind kind;
    public int id;
    public boolean enabled;

    public CallOption(String name, String prefix, String postfix, CallOption.CallOptionKind kind, boolean enabled) {
        this.name = name;
        // The second argument is stored in number and the third in prefix. id keeps its default of
        // 0.
        this.number = prefix;
        this.prefix = postfix;
        this.kind = kind;
        this.enabled = enabled;
    }
}
