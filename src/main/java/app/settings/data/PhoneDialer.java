/*
 * Turns a phone number into a dial string for the chosen DialMode and starts a call with it. The
 * constructor's outline command, trunk prefix and add-# flag shape the extension and option
 * strings, while cellphone mode dials the number unchanged. A leading 0 marks an outside number,
 * both in dial and in hasTrunkPrefix.
 */
package app.settings.data;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.settings.ui.CallOption;

public class PhoneDialer {
    public boolean addSharp;
    public String outlineCommand;
    public String trunkPrefix;

    public enum DialMode {
        EXTENSION_CALL("内線モード発信"),
        CELLPHONE_CALL("携帯モード発信"),
        OPTION_CALL("(オプション発信)");

        public String label;

        DialMode(String label) {
            this.label = label;
        }
    }
    public PhoneDialer(boolean addSharp, String outlineCommand, String trunkPrefix) {
        this.addSharp = addSharp;
        this.outlineCommand = outlineCommand;
        this.trunkPrefix = trunkPrefix;
    }

    public static boolean hasTrunkPrefix(String phoneNumber) {
        return phoneNumber.startsWith("0");
    }

    public void dial(Context context, String phoneNumber, DialMode mode, CallOption option) {
        String dialString = "";
        StringBuilder sb;
        switch (mode) {
            case EXTENSION_CALL:
                sb = new StringBuilder();
                // E.g. outline "9", trunk "0", number "0312345678" and addSharp true give
                // "9,00312345678#"; a number "201" gives "9,201", never with #.
                if (phoneNumber.startsWith("0")) {
                    sb.append(this.outlineCommand);
                    sb.append(",");
                    sb.append(this.trunkPrefix);
                    sb.append(phoneNumber);
                    sb.append(this.addSharp ? "#" : "");
                } else {
                    sb.append(this.outlineCommand);
                    sb.append(",");
                    sb.append(phoneNumber);
                }
                // # is percent-encoded so Uri.parse keeps it in the number instead of reading it
                // as the start of a fragment.
                dialString = sb.toString().replace("#", "%23");
                break;
            case CELLPHONE_CALL:
                dialString = phoneNumber;
                break;
            case OPTION_CALL:
                sb = new StringBuilder();
                if (phoneNumber.startsWith("0")) {
                    // Only EXTERNAL_NORMAL options get the trunk prefix; option.number goes before
                    // the phone number and option.prefix after it, and option is read only in this
                    // mode.
                    if (option.kind == CallOption.CallOptionKind.EXTERNAL_NORMAL) {
                        sb.append(this.outlineCommand);
                        sb.append(",");
                        sb.append(this.trunkPrefix);
                    } else {
                        sb.append(this.outlineCommand);
                        sb.append(",");
                    }
                    sb.append(option.number);
                    sb.append(phoneNumber);
                    sb.append(option.prefix);
                    sb.append(this.addSharp ? "#" : "");
                } else {
                    sb.append(this.outlineCommand);
                    sb.append(",");
                    sb.append(option.number);
                    sb.append(phoneNumber);
                    sb.append(option.prefix);
                }
                dialString = sb.toString().replace("#", "%23");
                break;
        }

        // ACTION_CALL dials without user confirmation and needs the CALL_PHONE permission, else
        // startActivity throws.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + dialString));
        context.startActivity(intent);
    }

}
