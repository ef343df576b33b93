package jp.jallerex.smartfmc.shared;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import jp.jallerex.smartfmc.AppTest;
import jp.jallerex.smartfmc.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Every 14 days MainActivity asks update_check; a newer version offers the download. */
public class UpdateCheckTest extends AppTest {
    private static final String CHECKED = "jw9WykRdGP8Yx6h2HQvD";
    private static final long DAY = 24 * 60 * 60 * 1000L;
    private SharedPreferences prefs;

    @Before
    public void activatedDevice() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_NUMBERS);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("09011112222");
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        prefs.edit().putString("settings_act_number", "09011112222").putBoolean("UeDkUuvY6bHDpEc9pV6e", true).commit();
    }

    /** Opens the app with the last check the given number of days ago (null: never checked). */
    private MainActivity open(Long daysAgo) {
        if (daysAgo == null) prefs.edit().remove(CHECKED).commit();
        else prefs.edit().putLong(CHECKED, System.currentTimeMillis() - daysAgo * DAY).commit();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The update dialogs shown so far. */
    private static List<AlertDialog> updateDialogs() {
        List<AlertDialog> shown = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView message = d.findViewById(android.R.id.message);
            if (message != null && message.getText().toString().equals(d.getContext().getString(R.string.dialog_fragment_exist_update_message))) {
                shown.add((AlertDialog) d);
            }
        }
        return shown;
    }

    @Test
    public void newerVersionAfterFourteenDaysOffersTheDownload() throws Exception {
        serve("2.0.0");
        long before = System.currentTimeMillis();
        MainActivity main = open(15L);
        waitFor(() -> updateDialogs().size() == 1);
        assertTrue(prefs.getLong(CHECKED, 0) >= before);
        updateDialogs().get(0).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(app.getString(R.string.dialog_fragment_exist_update_apk_url), view.getDataString());
    }

    @Test
    public void asksOnlyWhenMoreThanFourteenDaysHavePassed() throws Exception {
        serve("2.0.0");
        long before = System.currentTimeMillis();
        open(null);
        assertTrue(prefs.getLong(CHECKED, 0) >= before);
        open(13L);
        long recent = prefs.getLong(CHECKED, 0);
        assertTrue(recent < before);
        open(15L);
        waitFor(() -> !updateDialogs().isEmpty());
        assertEquals(1, updateDialogs().size());
        // "Later" closes the dialog with a notice.
        updateDialogs().get(0).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.notice_update_later_message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sameOrOlderVersionShowsNothingAndStoresTheCheckTime() throws Exception {
        for (String latest : new String[]{"1.0.0", "0.9.9"}) {
            serve(latest);
            long before = System.currentTimeMillis();
            open(15L);
            waitFor(() -> prefs.getLong(CHECKED, 0) >= before);
            assertTrue(updateDialogs().isEmpty());
        }
    }
}
