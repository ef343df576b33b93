package jp.jallerex.smartfmc.shared;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import app.contact.ContactListFragment;
import jp.jallerex.smartfmc.AppTest;
import jp.jallerex.smartfmc.DeviceData;
import jp.jallerex.smartfmc.R;
import jp.jallerex.smartfmc.initial.InitialSettingsActivity;
import jp.jallerex.smartfmc.setting.SettingsActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainScreenTest extends AppTest {
    private static final String DEVICE = "09011112222";
    private SharedPreferences prefs;

    @Before
    public void device() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_NUMBERS);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number(DEVICE);
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
    }

    private MainActivity launch(String actNumber) {
        prefs.edit().putString("settings_act_number", actNumber).putBoolean("UeDkUuvY6bHDpEc9pV6e", true).commit();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void activatedButNotSetUpLeadsToInitialSettings() {
        prefs.edit().putString("settings_act_number", DEVICE).commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(activity.isFinishing());
        assertEquals(InitialSettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void contactTabsAskForContactsPermissionsAndToolbarOpensSettings() {
        MainActivity activity = launch(DEVICE);
        BottomNavigationView tabs = activity.findViewById(R.id.bottom_navigation);
        String[] asked = {Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS, Manifest.permission.WRITE_CALL_LOG};
        int[] tab = {R.id.bottom_navigation_history, R.id.bottom_navigation_contacts, R.id.bottom_navigation_favorites};
        for (int i = 0; i < tab.length; i++) {
            tabs.findViewById(tab[i]).performClick();
            assertEquals(500 + i, shadowOf(activity).getLastRequestedPermission().requestCode);
            assertArrayEquals(asked, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        }

        // Denied: the tab stays, a toast explains why.
        activity.onRequestPermissionsResult(501, asked, new int[]{PackageManager.PERMISSION_DENIED, -1, -1});
        assertEquals(app.getString(R.string.main_message_needs_contacts_permissions), ShadowToast.getTextOfLatestToast());
        assertEquals(R.id.bottom_navigation_dial, tabs.getSelectedItemId());
        // The call log denied (don't ask again): a toast, and no new request.
        shadowOf(app).grantPermissions(asked[0], asked[1]);
        activity.onRequestPermissionsResult(500, asked, new int[]{0, 0, -1});
        assertEquals(502, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(R.id.bottom_navigation_dial, tabs.getSelectedItemId());

        // Granted: the contacts tab opens (on a device whose address book is empty).
        DeviceData.install();
        shadowOf(app).grantPermissions(asked);
        activity.onRequestPermissionsResult(501, asked, new int[]{0, 0, 0});
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(R.id.bottom_navigation_contacts, tabs.getSelectedItemId());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.main_fragment_holder) instanceof ContactListFragment);

        assertTrue(shadowOf(activity).clickMenuItem(R.id.option_menu_setting));
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void changedNumberShowsDialogWhoseOkClearsSettingsAndCloses() {
        MainActivity activity = launch("09099998888");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.dialog_fragment_phone_number_changed_message),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertTrue(prefs.getAll().isEmpty());
    }
}
