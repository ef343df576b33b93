/*
 * Base for the contact screen tests. Before each test it installs the device contacts store
 * through DeviceData, grants the contact, call log and phone number permissions, sets the line
 * number, and stores the activation, PBX and outline command preferences. Subclasses then add rows
 * with contact and data, open a tab with openTab, and read the screen with list, rows, names and
 * text, while type drives the toolbar search. Views are read only after the main looper is idled
 * or a waitFor condition holds, because the lists fill in later.
 */
package app.contact;

import android.Manifest;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.robolectric.Robolectric;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import jp.jallerex.smartfmc.AppTest;
import jp.jallerex.smartfmc.DeviceData;
import jp.jallerex.smartfmc.R;
import jp.jallerex.smartfmc.shared.MainActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * The device's contacts as test data (DeviceData). Opens the main screen of an activated, set-up
 * app.
 */
public abstract class ContactsAppTest extends AppTest {
    /**
     * Mimetype values that data rows use to mark a company, a phone number or a photo.
     */
    protected static final String ORG = ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE,
            PHONE = ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE,
            PHOTO = ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE;
    /**
     * Set anew before every test; its db is the store that contact, data and starred read and
     * write.
     */
    protected DeviceData contacts;

    @Before
    public void contactsAndActivation() {
        contacts = DeviceData.install();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_NUMBERS, Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS, Manifest.permission.WRITE_CALL_LOG);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("09011112222");
        // These values feed the dial strings in the detail tests: PBX 03-5555-0000 and outline
        // command 0 give tel:0355550000,0 followed by the number.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("settings_act_number", "09011112222")
                .putString("settings_pbx_num", "03-5555-0000")
                .putString("settings_outline_command", "0")
                .putBoolean("UeDkUuvY6bHDpEc9pV6e", true).commit();
    }

    protected void contact(String key, String name, String phonetic, boolean starred) {
        // starred is stored as 1 or 0, the form that starred reads back.
        contacts.db.execSQL("INSERT INTO contacts (lookup, display_name, phonetic_name, starred) VALUES (?, ?, ?, ?)",
                new Object[]{key, name, phonetic, starred ? 1 : 0});
    }

    /** A data row: a company (organization), a phone number (number, type, label) or a photo. */
    protected void data(String key, String mimetype, Object... columns) {
        // Columns fill data1, data2, data3 and then data15 in that order, and missing ones stay
        // null, which is why a photo is passed after three nulls; more than four columns overflow
        // the six-slot row and make arraycopy throw.
        Object[] row = {key, mimetype, null, null, null, null};
        System.arraycopy(columns, 0, row, 2, columns.length);
        contacts.db.execSQL("INSERT INTO data (lookup, mimetype, data1, data2, data3, data15) VALUES (?, ?, ?, ?, ?, ?)", row);
    }

    protected static byte[] png() {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // An 8x8 PNG that decodes as a real image, unlike raw bytes, which the builder drops.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        return png.toByteArray();
    }

    protected int starred(String key) {
        // The key must exist; with no row, reading column 0 fails.
        try (Cursor c = contacts.db.rawQuery("SELECT starred FROM contacts WHERE lookup = ?", new String[]{key})) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    protected static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected MainActivity openTab(int tabId) {
        // Each call builds a new activity, so nothing from an earlier openTab carries over.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(tabId).performClick();
        idle();
        return activity;
    }

    protected static void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Waits until the list is on screen with the given number of rows, and lays them all out. */
    protected static RecyclerView list(MainActivity activity, int id, int count) throws InterruptedException {
        // The adapter count is waited on rather than child views, because rows exist as children
        // only after the layout below.
        waitFor(() -> activity.findViewById(id) != null
                && ((RecyclerView) activity.findViewById(id)).getAdapter().getItemCount() == count);
        RecyclerView list = activity.findViewById(id);
        // A fixed 480 by 4000 pixel layout is tall enough to bind every row of these small lists,
        // so getChildAt reaches all of them.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list;
    }

    /** Opens the toolbar search (first time) and types the query. */
    protected static void type(MainActivity activity, String query) {
        // The click is skipped once the search is expanded, so repeated calls only replace the
        // text.
        if (!activity.searchMenuItem.isActionViewExpanded()) activity.findViewById(R.id.option_menu_search).performClick();
        ((TextView) activity.searchMenuItem.getActionView().findViewById(androidx.appcompat.R.id.search_src_text)).setText(query);
    }

    /** The texts of the given view in each row of a list, top to bottom. */
    protected static List<String> rows(RecyclerView list, int textId) {
        List<String> texts = new ArrayList<>();
        // Reads only laid-out children, so the list should come from list first.
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    protected static List<String> names(RecyclerView list) {
        return rows(list, R.id.contact_info_list_person_name);
    }
}
