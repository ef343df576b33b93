/*
 * Checks initial setup by manual input. Each test chooses input, recreates the activity, picks a
 * PBX type in the spinner, types a number and taps start. A known type must save the number
 * without hyphens, its outline command and sharp setting, and import default commands and options.
 * The third type saves only the number and imports nothing.
 */
package app.setup.ui;

import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import app.settings.data.SettingsStore;
import jp.jallerex.smartfmc.AppTest;
import jp.jallerex.smartfmc.R;
import jp.jallerex.smartfmc.initial.InitialSettingsActivity;
import jp.jallerex.smartfmc.shared.MainActivity;
import jp.jallerex.smartfmc.shared.database.SmartFmcRoomDatabase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class InputSetupTest extends AppTest {

    /** Opens initial setup, chooses "input", turns the screen, picks the PBX type, types the number and taps start. */
    private InitialSettingsActivity setUp(int typePosition, String pbxNumber) {
        ActivityController<InitialSettingsActivity> controller = Robolectric.buildActivity(InitialSettingsActivity.class).setup();
        controller.get().findViewById(R.id.initial_settings_input_btn).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The activity is recreated after input was chosen, so the input form must still be there
        // on the new instance.
        InitialSettingsActivity activity = controller.recreate().get();
        ((Spinner) activity.findViewById(R.id.initial_settings_input_setting_pbx_type_spinner)).setSelection(typePosition);
        ((EditText) activity.findViewById(R.id.initial_settings_input_setting_pbx_num_edit_text)).setText(pbxNumber);
        // Idling after setting the spinner and the text lets selection callbacks run before start
        // is tapped.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        tap(activity.findViewById(R.id.initial_settings_input_setting_start_button));
        return activity;
    }

    private int count(String from) {
        // from is pasted into the SQL, which lets callers append a WHERE clause to the table name.
        try (Cursor c = SmartFmcRoomDatabase.getInstance(app).query("SELECT COUNT(*) FROM " + from, null)) {
            // COUNT(*) always yields one row, so the result of moveToFirst is not checked.
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    @Test
    public void knownPbxTypeImportsItsDefaultsAndOpensMainScreen() throws Exception {
        InitialSettingsActivity activity = setUp(0, "03-1234-5678");

        assertEquals(app.getString(R.string.initial_settings_input_setting_success), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        SettingsStore store = new SettingsStore(app);
        assertEquals("0312345678", store.getPbxNumber());
        // Type 0 sets outline command 0 and turns add-sharp on.
        assertEquals("0", store.getOutlineCommand());
        assertTrue(store.isAddSharp());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("UeDkUuvY6bHDpEc9pV6e", false));

        // default_settings_aspire.xml: eight type-4 commands, four call options (one not active).
        waitFor(() -> count("commands") == 8 && count("CallOption") == 4);
        // Two enabled commands in category 転送 have a prefix starting with *7, and the 186 option
        // is the single disabled one.
        assertEquals(2, count("commands WHERE commandCategory = '転送' AND prefixNumber LIKE '*7%' AND available = 1"));
        assertEquals(1, count("CallOption WHERE prefix = '186' AND available = 0"));
    }

    @Test
    public void spinnerListsThreeTypesAndOtherImportsNothing() throws Exception {
        InitialSettingsActivity activity = setUp(2, "0311112222");

        Spinner spinner = activity.findViewById(R.id.initial_settings_input_setting_pbx_type_spinner);
        SpinnerAdapter types = spinner.getAdapter();
        // There are three types, and in enum order each drop-down row shows the type's title in
        // text1 and its description in text2.
        assertEquals(3, types.getCount());
        for (PbxType type : PbxType.values()) {
            View row = types.getDropDownView(type.ordinal(), null, spinner);
            assertEquals(app.getString(type.titleRes), ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
            assertEquals(app.getString(type.descriptionRes), ((TextView) row.findViewById(android.R.id.text2)).getText().toString());
        }

        assertTrue(activity.isFinishing());
        assertEquals("0311112222", new SettingsStore(app).getPbxNumber());
        // Idling before counting gives any import a chance to run; both tables staying empty shows
        // that none did.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(0, count("commands") + count("CallOption"));
    }
}
