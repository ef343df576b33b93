/*
 * Checks the start screen's agreement dialog and the four welcome buttons. The helpers open
 * StartActivity and idle the main looper, press a button on the latest AlertDialog, and read a
 * view's text inside a dialog. The first test shows that declining finishes the activity and that
 * the dialog's body equals the asset ja/agreement.txt. It also shows that back does not dismiss
 * the dialog, and that after acceptance a new StartActivity shows no dialog. The second test
 * follows each welcome button to the intent or fragment it opens, including across a recreation of
 * the activity.
 */
package app.start;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import jp.jallerex.smartfmc.AppTest;
import jp.jallerex.smartfmc.R;
import jp.jallerex.smartfmc.shared.MainActivity;
import jp.jallerex.smartfmc.start.StartActivity;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WelcomeTest extends AppTest {

    private static void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static StartActivity open() {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        idle();
        return activity;
    }

    /**
     * Clicks the button on whatever dialog was shown last, then idles so the dialog's action has
     * run before the caller asserts.
     */
    private static void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void agreementShowsUntilAcceptedDecliningCloses() throws Exception {
        StartActivity declined = open();
        // The negative button on the agreement finishes the start activity.
        press(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(declined.isFinishing());

        open();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.start_agreement_title), text(dialog, androidx.appcompat.R.id.alertTitle));
        // The dialog body must match the asset file byte for byte, decoded as UTF-8.
        try (InputStream in = app.getAssets().open("ja/agreement.txt")) {
            assertEquals(new String(in.readAllBytes(), StandardCharsets.UTF_8), text(dialog, android.R.id.message));
        }
        // Back is ignored by the dialog, so only one of its buttons can get past it.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());

        press(AlertDialog.BUTTON_POSITIVE);
        assertFalse(dialog.isShowing());
        // reset clears Robolectric's record of the latest dialog. The null check below therefore
        // proves the reopened activity shows no agreement, which means acceptance is remembered
        // beyond one activity.
        ShadowDialog.reset();
        open();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void welcomeButtonsLeadWhereTheySay() {
        // The controller is kept so the same activity can be recreated later in the test.
        ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class).setup();
        idle();
        StartActivity activity = controller.get();
        press(AlertDialog.BUTTON_POSITIVE);

        activity.findViewById(R.id.start_welcome_introduction_button).performClick();
        // The introduction button starts an activity whose data is the notice_introduction_url
        // string.
        assertEquals(app.getString(R.string.notice_introduction_url), shadowOf(activity).getNextStartedActivity().getDataString());

        // The old-version button first shows a migration dialog. Only its positive button then
        // starts a view of start_welcome_migration_dialog_url.
        activity.findViewById(R.id.start_welcome_from_old_button).performClick();
        Dialog migration = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.notice_migration_message), text(migration, android.R.id.message));
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(app.getString(R.string.start_welcome_migration_dialog_url), shadowOf(activity).getNextStartedActivity().getDataString());

        activity.findViewById(R.id.start_welcome_activation_button).performClick();
        idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.start_fragment_holder) instanceof ActivationFragment);
        // Turned, the screen stays on activation.
        activity = controller.recreate().get();
        idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.start_fragment_holder) instanceof ActivationFragment);
        // Back from the activation fragment returns to the welcome screen, so the skip button can
        // be reached.
        activity.onBackPressed();
        idle();

        activity.findViewById(R.id.start_welcome_skip_button).performClick();
        // Skip both finishes the start activity and starts another one.
        assertTrue(activity.isFinishing());
        Intent skip = shadowOf(activity).getNextStartedActivity();
        // The skip intent is launched to check that MainActivity stays open and has the dial tab
        // selected.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, skip).setup().get();
        assertFalse(main.isFinishing());
        assertEquals(R.id.bottom_navigation_dial, ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).getSelectedItemId());
    }
}
