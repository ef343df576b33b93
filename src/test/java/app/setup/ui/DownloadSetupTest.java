/*
 * Checks initial setup by download. An upload from the same app produces a key, the preferences
 * are wiped, and typing that key into the initial settings screen must restore preferences,
 * commands and call options and move on to the main screen. An unknown key must instead show the
 * server message and store nothing. The server side is set up in @Before through serve, and stored
 * reads the tables with the app's generated queries, so both tests compare the same text form.
 */
package app.setup.ui;

import android.app.Application;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.TextView;

import androidx.preference.PreferenceManager;
import androidx.room.RoomSQLiteQuery;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.calls.store.CallOptionDaoImpl;
import app.calls.store.CallOptionListQuery;
import app.calls.store.CallOptionRepository;
import app.calls.store.CommandDaoImpl;
import app.calls.store.CommandListQuery;
import app.calls.store.CommandRepository;
import app.settings.ui.CallOption;
import app.settings.ui.CallOption.CallOptionKind;
import app.settings.ui.Command2;
import app.settings.ui.UploadSettingsViewModel;
import jp.jallerex.smartfmc.AppTest;
import jp.jallerex.smartfmc.R;
import jp.jallerex.smartfmc.initial.InitialSettingsActivity;
import jp.jallerex.smartfmc.shared.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Initial setup by downloading the settings with an account key. */
public class DownloadSetupTest extends AppTest {
    private SharedPreferences prefs;

    @Before
    public void startServer() throws Exception {
        serve("1.0.0");
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
    }

    /** Initial settings screen, download chosen, key typed and the start button tapped. */
    private InitialSettingsActivity download(String key) {
        // The download button switches the screen to key entry; idling lets that change settle
        // before the key field is looked up.
        InitialSettingsActivity setup = Robolectric.buildActivity(InitialSettingsActivity.class).setup().get();
        setup.findViewById(R.id.initial_settings_download_btn).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((EditText) setup.findViewById(R.id.initial_settings_input_setting_key_edit_text)).setText(key);
        tap(setup.findViewById(R.id.initial_settings_input_download_start_button));
        return setup;
    }

    @Test
    public void keyFromAnUploadStoresEverythingAndOpensTheMainScreen() throws Exception {
        // Another phone uploads its settings.
        prefs.edit().putString("settings_pbx_num", "0312345678").putString("settings_outline_command", "0")
                .putBoolean("settings_add_sharp", false).commit();
        new UploadSettingsViewModel(app).uploadSettings(app,
                Arrays.asList(new Command2("転送", "転送系", "*7", "", "#", true)),
                Arrays.asList(new CallOption("内線", "8", "", CallOptionKind.EXTENSION, true),
                        new CallOption("PBX", "9", "", CallOptionKind.EXTERNAL_PBX, false)),
                (success, message) -> { });
        // The upload leaves its key under this preference; waiting for it is the only sign the
        // upload finished, because the callback does nothing.
        waitFor(() -> prefs.getString("RfhjdmRrRGs5jviBftEv", null) != null);
        String key = prefs.getString("RfhjdmRrRGs5jviBftEv", null);
        // Clearing every preference makes the download the only source of the restored values.
        prefs.edit().clear().commit();

        InitialSettingsActivity setup = download(key);
        // Success finishes the setup screen after MainActivity has been started.
        waitFor(setup::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(setup).getNextStartedActivity().getComponent().getClassName());
        assertEquals(app.getString(R.string.api_message_download_success_0), ShadowToast.getTextOfLatestToast());
        assertEquals("0312345678", prefs.getString("settings_pbx_num", null));
        assertEquals("0", prefs.getString("settings_outline_command", null));
        assertFalse(prefs.getBoolean("settings_add_sharp", true));
        // The same boolean that dialController sets is true after a successful download.
        assertTrue(prefs.getBoolean("UeDkUuvY6bHDpEc9pV6e", false));
        // Each row joins its fields with |, commands first and then options, so an empty target or
        // prefix shows as ||.
        waitFor(() -> stored(app).equals("[転送|転送系|*7||#|true, 内線|8||EXTENSION|true, PBX|9||EXTERNAL_PBX|false]"));
    }

    @Test
    public void unknownKeyShowsTheServerMessageAndStoresNothing() throws Exception {
        InitialSettingsActivity setup = download("00000000");
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals(app.getString(R.string.api_message_download_invalid_request_1),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        assertNull(shadowOf(setup).getNextStartedActivity());
        // Nothing is written: the preferences stay empty and both tables read as [].
        assertTrue(prefs.getAll().isEmpty());
        assertEquals("[]", stored(app));
    }

    /** The stored commands and call options, read with the app's own queries. */
    @SuppressWarnings("unchecked")
    public static String stored(Application app) {
        List<String> rows = new ArrayList<>();
        // Builds the generated list queries by hand on the repositories' DAOs and calls them
        // synchronously, so no LiveData or observer is involved.
        for (Command2 c : (List<Command2>) new CommandListQuery((CommandDaoImpl) new CommandRepository(app).dao,
                RoomSQLiteQuery.acquire("SELECT * from commands", 0)).call()) {
            rows.add(c.commandName + "|" + c.commandCategory + "|" + c.prefixNumber + "|" + c.targetNumber + "|" + c.postfixNumber + "|" + c.available);
        }
        for (CallOption o : (List<CallOption>) new CallOptionListQuery((CallOptionDaoImpl) new CallOptionRepository(app).dao,
                RoomSQLiteQuery.acquire("SELECT * FROM CallOption", 0)).call()) {
            rows.add(o.name + "|" + o.number + "|" + o.prefix + "|" + o.kind + "|" + o.enabled);
        }
        // List.toString gives the form [a, b], or [] when both tables are empty.
        return rows.toString();
    }
}
