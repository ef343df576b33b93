/*
 * Runs MainActivity under Robolectric over the call log and contacts installed by DeviceData, plus
 * the app's Room CallHistory table. It checks the history tab: the permission request, the merged
 * list, the detail screen, calling back, opening or creating a contact, single and bulk delete,
 * and the denied-permission toast. Each test seeds data, opens the tab with historyTab, then
 * clicks and drains the main looper so posted work runs before it checks. rows and waitFor poll
 * until asynchronous loading has shown the expected state.
 */
package app.callhistory;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.contact.ContactDetailFragment;
import jp.jallerex.smartfmc.AppTest;
import jp.jallerex.smartfmc.DeviceData;
import jp.jallerex.smartfmc.R;
import jp.jallerex.smartfmc.shared.MainActivity;
import jp.jallerex.smartfmc.shared.database.SmartFmcRoomDatabase;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The history tab over the device's call log and contacts (test data) and the app's own calls. */
public class CallHistoryTest extends AppTest {
    /**
     * T is a fixed time in milliseconds and H is one hour. Every seeded date is T plus whole
     * hours, so the newest-first order follows the multipliers: 4H outgoing, 3H Taro, 2H the app
     * call, 1H the hidden number, 0 the rejected call.
     */
    private static final long T = 1_700_000_000_000L, H = 3_600_000;

    private DeviceData device;

    @Before
    public void deviceData() {
        // Each test gets fresh device data. READ_CALL_LOG is left out of the grants, so each test
        // decides it through historyTab or answerCallLogRequest.
        device = DeviceData.install();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_NUMBERS, Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS, Manifest.permission.WRITE_CALL_LOG, Manifest.permission.CALL_PHONE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("09011112222");
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("settings_act_number", "09011112222")
                .putBoolean("UeDkUuvY6bHDpEc9pV6e", true).commit();
    }

    /** Incoming from contact Taro, missed from a hidden number, rejected, outgoing (not listed); one app call. */
    private void calls() {
        // The call-log types are 1 incoming, 3 missed with an empty number, 5 rejected and 2
        // outgoing. The rows show these as 着信, 非通知 不在着信 and 拒否, and the outgoing call never
        // appears.
        device.db.execSQL("INSERT INTO contacts (lookup, display_name, starred, number) VALUES ('k1', 'Taro', 0, '0311112222')");
        device.db.execSQL("INSERT INTO calls (number, type, date) VALUES ('0311112222', 1, " + (T + H * 3) + "), ('', 3, "
                + (T + H) + "), ('0399990000', 5, " + T + "), ('0355556666', 2, " + (T + H * 4) + ")");
        // The app's own call, type 4 and shown as 内線モード発信, goes into the Room table by raw SQL at
        // T+2H.
        SmartFmcRoomDatabase.getInstance(app).getOpenHelper().getWritableDatabase()
                .execSQL("INSERT INTO CallHistory (phoneNumber, date, type) VALUES ('1234', " + (T + H * 2) + ", 4)");
    }

    private MainActivity historyTab(boolean calls, boolean callLogPermission) {
        // Seeding and the optional grant happen before the activity is built, so the tab's first
        // load already sees them.
        if (calls) calls();
        if (callLogPermission) shadowOf(app).grantPermissions(Manifest.permission.READ_CALL_LOG);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(activity, R.id.bottom_navigation_history);
        return activity;
    }

    /** The rows' title and type, top to bottom, once count rows are shown. */
    private static List<String> rows(MainActivity activity, int count) throws InterruptedException {
        RecyclerView list = activity.findViewById(R.id.call_history_recyclerview);
        // Polls because the list fills asynchronously, and reading children earlier would index
        // past the rows shown.
        waitFor(() -> list.getChildCount() == count);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            View row = list.getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.call_history_list_main_label)).getText() + " "
                    + ((TextView) row.findViewById(R.id.call_history_type)).getText());
        }
        return rows;
    }

    private static void click(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        // Draining the main looper runs work the click posted, such as fragment changes, before
        // the test looks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void openRow(MainActivity activity, int count, int index) throws InterruptedException {
        rows(activity, count);
        ((RecyclerView) activity.findViewById(R.id.call_history_recyclerview)).getChildAt(index).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void answerCallLogRequest(MainActivity activity, int result) {
        // Asserts that the tab asked for READ_CALL_LOG. It then makes the shadow grant match the
        // answer before delivering the result, so the activity's own permission check agrees with
        // the result array.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_CALL_LOG, request.requestedPermissions[0]);
        shadowOf(app).grantPermissions(result == PERMISSION_GRANTED ? request.requestedPermissions : new String[0]);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{result});
    }

    private void assertToast(int message) {
        assertEquals(app.getString(message), ShadowToast.getTextOfLatestToast());
    }

    private static void deleteAndConfirm(MainActivity activity) {
        click(activity, R.id.call_history_detail_action_delete);
        confirm();
    }

    private static void confirm() {
        shadowOf(Looper.getMainLooper()).idle();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int count(String table) {
        // calls is counted in the device database; any other name counts the Room CallHistory
        // table. Either cursor is closed by the try block.
        try (Cursor c = table.equals("calls") ? device.db.rawQuery("SELECT _id FROM calls", null)
                : SmartFmcRoomDatabase.getInstance(app).getOpenHelper().getReadableDatabase().query("SELECT id FROM CallHistory")) {
            return c.getCount();
        }
    }

    @Test
    public void listAsksForTheCallLogThenMergesItWithTheAppsCallsNewestFirstWithContactNames() throws Exception {
        // The permission is requested when the tab opens, and after it is granted four rows
        // appear. Taro's name is resolved from contacts, the app call is shown by its number, the
        // empty number shows as 非通知 and the outgoing call is left out.
        MainActivity activity = historyTab(true, false);
        answerCallLogRequest(activity, PERMISSION_GRANTED);
        assertEquals(List.of("Taro 着信", "1234 内線モード発信", "非通知 不在着信", "0399990000 拒否"), rows(activity, 4));
        // The contact lookups close their cursors, also for the app's call that matches no contact.
        assertTrue(!device.lookups.isEmpty() && device.lookups.stream().allMatch(Cursor::isClosed));
    }

    @Test
    public void detailShowsTheCallCallsBackAndOpensTheContact() throws Exception {
        MainActivity activity = historyTab(true, true);
        openRow(activity, 4, 0);
        assertEquals("着信", text(activity, R.id.call_history_detail_type));
        assertEquals("0311112222", text(activity, R.id.call_history_detail_number));
        assertEquals(new SimpleDateFormat("yyyy年M月d日 H:mm", Locale.getDefault()).format(new Date(T + H * 3)),
                text(activity, R.id.call_history_detail_date));
        assertEquals("Taroに発信", text(activity, R.id.call_history_detail_action_call));

        click(activity, R.id.call_history_detail_action_call);
        // Item 1 of the chooser leads to ACTION_CALL on the raw number. The call is also recorded
        // in the app table, which grows from 1 to 2 rows.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("0311112222", call.getData().getSchemeSpecificPart());
        waitFor(() -> count("CallHistory") == 2);

        click(activity, R.id.call_history_detail_action_contacts);
        // For a number that matches a contact, the contacts action replaces the main fragment with
        // that contact's detail.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.main_fragment_holder) instanceof ContactDetailFragment);
        assertEquals("Taro", text(activity, R.id.contact_info_detail_person_name));
    }

    @Test
    public void deleteAllAsksThenEmptiesBothSourcesAndAfterwardsOnlyToasts() throws Exception {
        MainActivity activity = historyTab(true, true);
        rows(activity, 4);
        // Bulk delete asks for confirmation first, then empties both the device call log and the
        // app table, and the empty text appears.
        shadowOf(activity).clickMenuItem(R.id.option_menu_delete_history);
        confirm();
        assertToast(R.string.call_history_message_finish_deleting_call_histories);
        waitFor(() -> count("CallHistory") == 0);
        assertEquals(0, count("calls"));
        waitFor(() -> activity.findViewById(R.id.call_history_empty_text).getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.call_history_empty_text), text(activity, R.id.call_history_empty_text));

        // After the reset, a second delete with nothing left must only toast and show no dialog.
        ShadowDialog.reset();
        shadowOf(activity).clickMenuItem(R.id.option_menu_delete_history);
        assertToast(R.string.call_history_message_no_call_histories_to_delete);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void unknownNumberOffersANewContactAndDeleteRemovesFromTheCallLogOrTheAppTable() throws Exception {
        MainActivity activity = historyTab(true, true);
        // Row 3 is the rejected call from 0399990000, which matches no contact, so the contacts
        // action starts an insert intent prefilled with that number.
        openRow(activity, 4, 3);
        click(activity, R.id.call_history_detail_action_contacts);
        Intent insert = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        assertEquals("0399990000", insert.getStringExtra(ContactsContract.Intents.Insert.PHONE));

        // Deleting a call-log row removes it only from calls, taking it from 4 rows to 3.
        deleteAndConfirm(activity);
        assertToast(R.string.call_history_message_finish_deleting_call_history);
        assertEquals(3, count("calls"));

        // Row 1 is now the app's own call. Deleting it empties CallHistory and leaves the two
        // listed call-log rows.
        openRow(activity, 3, 1);
        assertEquals("内線モード発信", text(activity, R.id.call_history_detail_type));
        deleteAndConfirm(activity);
        waitFor(() -> count("CallHistory") == 0);
        assertEquals(List.of("Taro 着信", "非通知 不在着信"), rows(activity, 2));
    }

    @Test
    public void deniedCallLogPermissionToasts() {
        // No data is seeded, and denying the request must end in the permission toast.
        answerCallLogRequest(historyTab(false, false), PERMISSION_DENIED);
        assertToast(R.string.call_history_need_call_log_permission);
    }
}
