/*
 * One call-history entry, from either the device call log or the app's own outgoing log, whose
 * contact key and name are filled in later by contact lookup.
 */
package app.callhistory;

import java.util.Date;

public class CallRecord {

    public enum CallType {
        INCOMING("着信"),
        REJECTED("拒否"),
        MISSED("不在着信"),
        CELLPHONE_CALL("携帯モード発信"),
        EXTENSION_CALL("内線モード発信"),
        OPTION_CALL("オプション発信");

        /**
         * Japanese display text shown as the call type on list rows and the detail screen.
         */
        public String label;

        CallType(String label) {
            this.label = label;
        }

    }

    public String id;
    public String number;
    public String name;
    public Date date;
    public CallType type;
    public String contactKey;
    public int historyId;

    public CallRecord(String id, String number, String displayName, Date date, CallType type) {
        this.id = id;
        this.number = number;
        this.name = displayName;
        this.date = date;
        this.type = type;
    }

    /**
     * Used for app-originated calls, so id, name and contactKey start null.
     */
    public CallRecord(String number, Date date, CallType type) {
        this.number = number;
        this.date = date;
        this.type = type;
    }

}
