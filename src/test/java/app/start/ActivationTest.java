/*
 * Drives the start screen to its activation step under Robolectric and checks two outcomes for the
 * device number. In the first, the local server's answer to activation shows the
 * api_message_activation_cannot_activation_2 message, and nothing is saved or started. In the
 * second, a denied phone-number permission shows a notice and hides the next button.
 * openActivation accepts the agreement dialog and taps the activation button. Each test then reads
 * the number field, the next button and the latest dialog. The first test calls serve before
 * opening, so the app's HTTP calls reach a local server.
 */
package app.start;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import jp.jallerex.smartfmc.AppTest;
import jp.jallerex.smartfmc.R;
import jp.jallerex.smartfmc.start.StartActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Activation sends the device number to the activation (licence) server. */
public class ActivationTest extends AppTest {

    /** Welcome screen, agreement accepted, then the activation button. */
    private StartActivity openActivation() {
        // setup() runs the activity through create, start and resume, which shows the agreement
        // dialog. Its positive button is pressed so the welcome buttons can be used.
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        start.findViewById(R.id.start_welcome_activation_button).performClick();
        // Idling the main looper runs the work posted by the click, so callers find the activation
        // screen in place.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return start;
    }

    private static String dialogMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void theRefusingServerShowsItsMappedMessageAndNothingIsStored() throws Exception {
        serve("1.0.0");
        // The permission is granted and a line-1 number is set before the screen opens, so the
        // activation fragment can read the number and show it.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_NUMBERS);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("09011112222");
        StartActivity start = openActivation();
        assertEquals("09011112222", ((TextView) start.findViewById(R.id.start_activation_number_text)).getText().toString());
        // The current latest dialog is remembered, so waitFor can tell when a different dialog
        // appears after the server answers.
        Dialog agreement = ShadowDialog.getLatestDialog();
        // tap is used instead of performClick because the next button reacts to a lifted finger,
        // as tap in AppTest describes.
        tap(start.findViewById(R.id.start_activation_next_button));
        waitFor(() -> ShadowDialog.getLatestDialog() != agreement);
        assertEquals(app.getString(R.string.api_message_activation_cannot_activation_2), dialogMessage());
        // settings_act_number must not hold a number after the refusal, and no further activity is
        // started.
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(app).getString("settings_act_number", ""));
        assertNull(shadowOf(start).getNextStartedActivity());
    }

    @Test
    public void deniedPhonePermissionShowsTheNoticeAndNoNextButton() {
        StartActivity start = openActivation();
        // No permission was granted, so opening the screen requested READ_PHONE_NUMBERS. The
        // recorded request supplies the code needed to answer it.
        ShadowActivity.PermissionsRequest request = shadowOf(start).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_PHONE_NUMBERS, request.requestedPermissions[0]);
        // The denial is delivered by calling onRequestPermissionsResult directly with the recorded
        // code. The looper is then idled so the notice dialog and the text change appear.
        start.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.notice_phone_permission_denied_message), dialogMessage());
        assertEquals(app.getString(R.string.start_activation_number_permission_denied),
                ((TextView) start.findViewById(R.id.start_activation_number_text)).getText().toString());
        // Without a number the next button is GONE, so activation cannot go on from here.
        assertEquals(View.GONE, start.findViewById(R.id.start_activation_next_button).getVisibility());
    }
}
