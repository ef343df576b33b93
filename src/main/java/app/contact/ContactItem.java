/*
 * Carries one contact's lookup key, names, company, photo, phone entries and starred flag as
 * public fields set by the constructor.
 */
package app.contact;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.util.List;

public class ContactItem {
    public String lookupKey;
    public String name;
    public String phoneticName;
    public String nickname;
    public String company;
    public Bitmap photo;
    public List<PhoneEntry> details;
    public boolean starred;

    public ContactItem(String lookupKey, String name, String phoneticName, String nickname,
                       String company, Bitmap photo, List<PhoneEntry> details, boolean starred) {
        this.lookupKey = lookupKey;
        this.name = name;
        this.phoneticName = phoneticName;
        this.nickname = nickname;
        this.company = company;
        this.photo = photo;
        this.details = details;
        this.starred = starred;
    }

    /**
     * An empty or null name yields null even when a nickname exists; otherwise the nickname wins
     * when present. For example, name "Taro" with nickname "" gives "Taro", and name "" with
     * nickname "T" gives null.
     */
    public String getDisplayName() {
        if (TextUtils.isEmpty(name)) {
            return null;
        }

        if (!TextUtils.isEmpty(nickname)) {
            return nickname;
        } else {
            return name;
        }
    }
}
