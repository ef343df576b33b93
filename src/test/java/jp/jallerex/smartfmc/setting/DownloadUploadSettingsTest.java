/*
 * Sends the device's settings to the local server and back. Preferences, commands and call options
 * are stored, and UploadSettingsActivity uploads them and shows a key that expires about ten days
 * ahead. The settings are then changed, and DownloadSettingsActivity with that key restores the
 * preferences and replaces both tables. A second test checks that a saved key whose expiry has
 * passed is removed when the upload screen opens. The @Before starts the server, so every HTTP
 * call here gets an answer.
 */
package jp.jallerex.smartfmc.setting;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import app.calls.store.CallOptionRepository;
import app.calls.store.CommandRepository;
import app.settings.ui.CallOption;
import app.settings.ui.CallOption.CallOptionKind;
import app.settings.ui.Command2;
import app.setup.ui.DownloadSetupTest;
import jp.jallerex.smartfmc.AppTest;
import jp.jallerex.smartfmc.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Upload the settings, then download them again by the returned key. */
public class DownloadUploadSettingsTest extends AppTest {
    /**
     * Expected output of DownloadSetupTest.stored. Each entry joins the constructor arguments with
     * "|": commands first in insertion order, then call options.
     */
    private static final String STORED = "[転送|転送系|*7||#|true, 保留|保留系|*8|1|#|false,"
            + " 内線|8||EXTENSION|true, 一般||184|EXTERNAL_NORMAL|false, PBX|9||EXTERNAL_PBX|true]";
    private SharedPreferences prefs;

    @Before
    public void startServer() throws Exception {
        serve("1.0.0");
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
    }

    @Test
    public void uploadShowsKeyAndDownloadOfThatKeyRestoresEverything() throws Exception {
        // commit writes synchronously, so the upload below reads these values.
        prefs.edit().putString("settings_act_number", "09011112222").putString("settings_pbx_num", "0312345678")
                .putString("settings_outline_command", "0").putBoolean("settings_add_sharp", false).commit();
        CommandRepository commands = new CommandRepository(app);
        CallOptionRepository options = new CallOptionRepository(app);
        commands.insertCommand(new Command2("転送", "転送系", "*7", "", "#", true));
        commands.insertCommand(new Command2("保留", "保留系", "*8", "1", "#", false));
        options.insertCallOption(new CallOption("内線", "8", "", CallOptionKind.EXTENSION, true));
        options.insertCallOption(new CallOption("一般", "", "184", CallOptionKind.EXTERNAL_NORMAL, false));
        options.insertCallOption(new CallOption("PBX", "9", "", CallOptionKind.EXTERNAL_PBX, true));
        // Inserts finish asynchronously. Waiting for this exact text makes sure all five rows are
        // stored before the upload screen opens.
        waitFor(() -> STORED.equals(DownloadSetupTest.stored(app)));

        UploadSettingsActivity upload = Robolectric.buildActivity(UploadSettingsActivity.class).setup().get();
        // The test waits until the activity has loaded both lists before tapping upload.
        waitFor(() -> upload.commands != null && upload.callOptions != null);
        TextView keyView = upload.findViewById(R.id.upload_settings_text_key);
        // No key is shown before an upload.
        assertEquals(View.GONE, keyView.getVisibility());
        // The expected expiry is taken before the tap, and the check below allows two minutes
        // either way.
        Calendar tenDays = Calendar.getInstance();
        tenDays.add(Calendar.DAY_OF_MONTH, 10);
        tap(upload.findViewById(R.id.upload_settings_button_start_upload));
        waitFor(() -> keyView.getVisibility() == View.VISIBLE);
        assertEquals(app.getString(R.string.api_message_upload_success_0), ShadowToast.getTextOfLatestToast());
        String key = keyView.getText().toString();
        String expiration = ((TextView) upload.findViewById(R.id.upload_settings_text_expiration)).getText().toString();
        // The expiry text is parsed with the pattern held in upload_settings_text_expiration, in
        // the Japan locale. Its distance from now plus ten days must be under 120 000 ms.
        SimpleDateFormat format = new SimpleDateFormat(app.getString(R.string.upload_settings_text_expiration), Locale.JAPAN);
        assertTrue(expiration, Math.abs(format.parse(expiration).getTime() - tenDays.getTimeInMillis()) < 120_000);

        // The device's settings change and a command is added: the download replaces them all.
        prefs.edit().putString("settings_pbx_num", "999").putString("settings_outline_command", "").putBoolean("settings_add_sharp", true).commit();
        // A new command is added, so the download must remove rows as well as restore them.
        commands.insertCommand(new Command2("other", "x", "1", "2", "3", true));
        // The test waits for the new command to be stored before downloading.
        waitFor(() -> DownloadSetupTest.stored(app).contains("other"));

        DownloadSettingsActivity download = Robolectric.buildActivity(DownloadSettingsActivity.class).setup().get();
        ((EditText) download.findViewById(R.id.download_settings_edittext_key)).setText(key);
        tap(download.findViewById(R.id.download_settings_button_start_download));
        // The download screen finishes itself after success, and the test uses that as its signal.
        waitFor(download::isFinishing);
        assertEquals(app.getString(R.string.api_message_download_success_0), ShadowToast.getTextOfLatestToast());
        // All three preferences return to their uploaded values: "0312345678", "0" and false.
        assertEquals("0312345678", prefs.getString("settings_pbx_num", null));
        assertEquals("0", prefs.getString("settings_outline_command", null));
        assertFalse(prefs.getBoolean("settings_add_sharp", true));
        // Commands are uploaded with enabled "1", so the disabled one comes back enabled.
        String restored = STORED.replace("保留|保留系|*8|1|#|false", "保留|保留系|*8|1|#|true");
        // The expected text differs from STORED only in the second command's flag. Any leftover
        // row such as "other" would fail the match.
        waitFor(() -> restored.equals(DownloadSetupTest.stored(app)));
    }

    @Test
    public void expiredKeyIsClearedOnOpening() {
        // Two preference entries are set: an eight-digit key and an expiry text dated in the past.
        prefs.edit().putString("RfhjdmRrRGs5jviBftEv", "12345678")
                .putString("eZBj84LCDWpYhaN5uEpi", "2020年01月01日 10:00 まで有効").commit();
        UploadSettingsActivity upload = Robolectric.buildActivity(UploadSettingsActivity.class).setup().get();
        assertEquals(View.GONE, upload.findViewById(R.id.upload_settings_text_key).getVisibility());
        // Both entries are removed from preferences, not just hidden on screen.
        assertNull(prefs.getString("RfhjdmRrRGs5jviBftEv", null));
        assertNull(prefs.getString("eZBj84LCDWpYhaN5uEpi", null));
    }
}
