/*
 * Exercises placing a call from the dial tab. Each test builds a prepared app through
 * dialController, types digits by key id and taps call to get the call type dialog. The chosen
 * item must lead to an ACTION_CALL intent with the expected tel: body and to a CallHistory row
 * read straight from the Room database. The helpers share only the app, its default preferences,
 * the database and the Robolectric shadows, so options are inserted before the activity is built.
 * Asynchronous results are awaited with waitFor, and one test holds disk IO tasks back so the
 * option query answers after the dialog has closed.
 */
package app.dial.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import androidx.arch.core.executor.ArchTaskExecutor;
import androidx.arch.core.executor.DefaultTaskExecutor;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.calls.store.CallOptionRepository;
import app.settings.ui.CallOption;
import jp.jallerex.smartfmc.AppTest;
import jp.jallerex.smartfmc.R;
import jp.jallerex.smartfmc.shared.MainActivity;
import jp.jallerex.smartfmc.shared.database.SmartFmcRoomDatabase;

import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Call button, call type dialog, option list, the dialed tel: URI and the stored call. */
public class PlaceCallTest extends AppTest {

    /** The dial tab of an activated, set-up app with this PBX number and outline command "9". */
    static MainActivity dialScreen(Application app, String pbx, String... permissions) {
        // Returns the already resumed activity; tests that must recreate it call dialController
        // instead.
        return dialController(app, pbx, permissions).get();
    }

    static ActivityController<MainActivity> dialController(Application app, String pbx, String... permissions) {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_NUMBERS);
        shadowOf(app).grantPermissions(permissions);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("09011112222");
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("settings_act_number", "09011112222")
                .putString("settings_pbx_num", pbx).putString("settings_outline_command", "9")
                .putBoolean("UeDkUuvY6bHDpEc9pV6e", true).commit();
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** Types the number, taps call; returns the call type dialog (null if none). */
    private static AlertDialog call(MainActivity activity, String number) {
        // Each character is turned at run time into a view id named dial_button_label_ plus that
        // character, so the number may hold only characters that name a key id, such as the digits
        // used here.
        for (char c : number.toCharArray()) {
            activity.findViewById(activity.getResources().getIdentifier("dial_button_label_" + c, "id", activity.getPackageName())).performClick();
        }
        return callButton(activity);
    }

    private static AlertDialog callButton(MainActivity activity) {
        activity.findViewById(R.id.dial_button_label_call).performClick();
        // Idling lets posted work run before the latest dialog is read; if no dialog has been
        // shown yet, the result is null.
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String dialed(MainActivity activity) {
        // Consumes the next started intent, so each call checks one dial; the scheme-specific part
        // is the tel: body, for example 0501,91840312345678*1#.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, intent.getAction());
        return intent.getData().getSchemeSpecificPart();
    }

    private static String title() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString();
    }

    /**
     * Formats the first two columns of each row as col0:col1, joined by spaces, for example
     * 0312345678:4, read directly from the open helper's database.
     */
    private String rows(String sql) {
        StringBuilder rows = new StringBuilder();
        try (Cursor c = SmartFmcRoomDatabase.getInstance(app).getOpenHelper().getReadableDatabase().query(sql)) {
            while (c.moveToNext()) {
                rows.append(c.getString(0)).append(':').append(c.getString(1)).append(' ');
            }
        }
        return rows.toString().trim();
    }

    /**
     * Inserts through the repository and then waits until the table holds as many rows as were
     * passed, because the insert is not assumed to be finished on return. The dummy 0 column lets
     * rows() format the count, giving for example 2:0.
     */
    private void options(CallOption... options) throws InterruptedException {
        for (CallOption option : options) {
            new CallOptionRepository(app).insertCallOption(option);
        }
        waitFor(() -> rows("SELECT count(*), 0 FROM CallOption").equals(options.length + ":0"));
    }

    @Test
    public void extensionCallDialsThroughThePbxAndIsStored() throws Exception {
        MainActivity activity = dialScreen(app, "050-1111-2222", Manifest.permission.CALL_PHONE);
        AlertDialog type = call(activity, "0312345678");
        // Three call types are offered: item 0 is extension mode, item 1 dials as typed and item 2
        // is option call.
        assertEquals(3, type.getListView().getCount());
        assertEquals("内線モード発信", type.getListView().getItemAtPosition(0).toString());

        shadowOf(type).clickOnItem(0);

        // The PBX number 050-1111-2222 loses its hyphens and is followed by a comma, outline
        // command 9, the typed number and a trailing #.
        assertEquals("05011112222,90312345678#", dialed(activity));
        // An extension call is stored as type 4, and afterwards the dial text is back to the
        // default message.
        waitFor(() -> rows("SELECT phoneNumber, type FROM CallHistory").equals("0312345678:4"));
        assertEquals(activity.getString(R.string.dial_default_message), ((TextView) activity.findViewById(R.id.dial_text)).getText().toString());
    }

    @Test
    public void optionCallListsTheFittingOptionsEvenIfTheQueryAnswersAfterTheDialogClosedOrAlertsWhenNoneFits() throws Exception {
        // Only the first option is enabled, so the option dialog should list exactly one row.
        options(new CallOption("Outside", "184", "*1", CallOption.CallOptionKind.EXTERNAL_NORMAL, true),
                new CallOption("Off", "186", "", CallOption.CallOptionKind.EXTERNAL_PBX, false));
        MainActivity activity = dialScreen(app, "0501", Manifest.permission.CALL_PHONE);
        AlertDialog type = call(activity, "0312345678");
        // Database queries wait until answer runs: the tapped dialog closes first, as on a device.
        List<Runnable> queries = new ArrayList<>();
        // Drains the queued disk IO tasks in order, including any that are queued while it runs.
        Runnable answer = () -> { while (!queries.isEmpty()) queries.remove(0).run(); };
        // Work posted through executeOnDiskIO is queued instead of run; the other executor methods
        // keep DefaultTaskExecutor behaviour.
        ArchTaskExecutor.getInstance().setDelegate(new DefaultTaskExecutor() {
            @Override public void executeOnDiskIO(Runnable runnable) { queries.add(runnable); }
        });
        try {
            // Tapping option call must close the type dialog before any query has run, as the
            // assertion after idling confirms.
            shadowOf(type).clickOnItem(2);
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(type.isShowing());
            // The first drain runs what the tap queued. After idling, the option dialog exists,
            // and the second drain answers its list query.
            answer.run();
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.option_call_dialog_recyclerview);
            answer.run();
            // The list fills only after the query result reaches the main thread, hence the wait.
            waitFor(() -> list.getChildCount() > 0);
            assertEquals(1, list.getAdapter().getItemCount());
            TextView row = list.getChildAt(0).findViewById(R.id.list_option_call_dialog_text);
            assertEquals("Outside", row.getText().toString());
            ((View) row.getParent()).performClick();
        } finally {
            // Restoring the default executor in finally keeps later tests from queueing work that
            // never runs when an assertion fails.
            ArchTaskExecutor.getInstance().setDelegate(null);
        }
        // For the EXTERNAL_NORMAL option the string is PBX 0501, a comma, outline 9, the option
        // number 184, the typed number, *1 and finally #.
        assertEquals("0501,91840312345678*1#", dialed(activity));
        // An option call is stored as type 5.
        waitFor(() -> rows("SELECT phoneNumber, type FROM CallHistory").equals("0312345678:5"));

        // With 1234 and only Outside enabled, no option fits, so an alert with the no-option title
        // appears and nothing is dialed.
        shadowOf(call(activity, "1234")).clickOnItem(2);
        // The no-option alert is an androidx AlertDialog, unlike the platform list dialogs, so the
        // wait ends once it is the latest dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
        assertEquals(activity.getString(R.string.send_dial_call_no_option_dialog_title), title());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void turningTheScreenWithTheCallTypeOrOptionDialogOpenKeepsTheDialScreen() throws Exception {
        options(new CallOption("Outside", "184", "*1", CallOption.CallOptionKind.EXTERNAL_NORMAL, true));
        ActivityController<MainActivity> controller = dialController(app, "0501", Manifest.permission.CALL_PHONE);
        call(controller.get(), "0312345678");
        // Recreating once with the type dialog open and again with the option dialog open must
        // still leave a DialFragment in the main holder.
        controller.recreate();
        shadowOf(call(controller.get(), "0312345678")).clickOnItem(2);
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.option_call_dialog_recyclerview) != null);
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(controller.get().getSupportFragmentManager().findFragmentById(R.id.main_fragment_holder) instanceof DialFragment);
    }

    @Test
    public void callButtonAsksForCallPermissionThenCellphoneDialsAsTypedWhileOtherModesNeedActivationAndPbxNumber() throws Exception {
        MainActivity activity = dialScreen(app, "");
        // Without CALL_PHONE the tap requests the permission instead of showing a dialog, so null
        // comes back.
        assertNull(call(activity, "0312345678"));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.CALL_PHONE, request.requestedPermissions[0]);
        // The permission request shows up as a started activity; consuming it here lets the later
        // null check see only dials.
        shadowOf(activity).getNextStartedActivity(); // the system's permission dialog
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        // Answering the request as granted continues to the call type dialog.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
        // Extension mode with an empty PBX number stops at the no-PBX notice.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        assertEquals(activity.getString(R.string.notice_no_pbx_number_title), title());
        // Removing the activation number makes the same choice stop at the not-activated notice
        // instead; neither case dials.
        PreferenceManager.getDefaultSharedPreferences(app).edit().remove("settings_act_number").commit();
        shadowOf(callButton(activity)).clickOnItem(0);
        assertEquals(activity.getString(R.string.notice_not_activated_title), title());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Item 1 dials the typed digits unchanged and stores the call as type 3.
        shadowOf(callButton(activity)).clickOnItem(1);
        assertEquals("0312345678", dialed(activity));
        waitFor(() -> rows("SELECT phoneNumber, type FROM CallHistory").equals("0312345678:3"));
    }
}
