package jp.jallerex.smartfmc.shared;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import app.contact.ContactListFragment;
import jp.jallerex.smartfmc.AppTest;
import jp.jallerex.smartfmc.R;
import jp.jallerex.smartfmc.initial.InitialSettingsActivity;
import jp.jallerex.smartfmc.setting.SettingsActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainScreenTest extends AppTest {
    private static final String DEVICE = "09011112222";
    private static final long DAY = 24L * 60 * 60 * 1000;
    private SharedPreferences prefs;
    private HttpServer server;

    @Before
    public void device() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_NUMBERS);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number(DEVICE);
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
        System.clearProperty("smartfmc.api.base_url");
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

        // Granted: the contacts tab opens (on a device whose address book is empty).
        Robolectric.buildContentProvider(EmptyContacts.class).create(ContactsContract.AUTHORITY);
        shadowOf(app).grantPermissions(asked);
        activity.onRequestPermissionsResult(501, asked, new int[]{0, 0, 0});
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(R.id.bottom_navigation_contacts, tabs.getSelectedItemId());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.main_fragment_holder) instanceof ContactListFragment);

        assertTrue(shadowOf(activity).clickMenuItem(R.id.option_menu_setting));
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** The device's address book, empty. */
    public static class EmptyContacts extends ContentProvider {
        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] projection, String s, String[] a, String o) { return new MatrixCursor(projection); }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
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

    @Test
    public void versionIsCheckedOnlyWhenFourteenDaysHavePassed() throws Exception {
        AtomicInteger checks = new AtomicInteger();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/update_check", exchange -> {
            checks.incrementAndGet();
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        server.start();
        System.setProperty("smartfmc.api.base_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        String key = "jw9WykRdGP8Yx6h2HQvD";
        // First run: only the time is stored.
        long before = System.currentTimeMillis();
        launch(DEVICE);
        assertTrue(prefs.getLong(key, 0) >= before);
        // Thirteen days later: no check, the time stays.
        long recent = before - 13 * DAY;
        prefs.edit().putLong(key, recent).commit();
        launch(DEVICE);
        assertEquals(recent, prefs.getLong(key, 0));
        // Fifteen days later: the server is asked (once).
        prefs.edit().putLong(key, before - 15 * DAY).commit();
        launch(DEVICE);
        waitFor(() -> checks.get() > 0);
        assertEquals(1, checks.get());
    }
}
