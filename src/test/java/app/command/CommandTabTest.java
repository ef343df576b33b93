/*
 * Drives the commands tab of MainActivity under Robolectric: stored commands become list rows, and
 * tapping one either confirms and dials a call through the PBX number or shows a notice instead.
 * mainScreen prepares permissions, the line number and preferences before building the activity.
 * commandsTab opens the tab, checks that it starts empty, stores the commands and waits for the
 * rows; both helpers are public static so other tests can reuse them. dialogMessage idles the main
 * looper before reading the newest dialog, so that posted work has run.
 */
package app.command;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import app.calls.store.CommandRepository;
import app.settings.ui.Command2;
import jp.jallerex.smartfmc.AppTest;
import jp.jallerex.smartfmc.R;
import jp.jallerex.smartfmc.shared.MainActivity;

import static jp.jallerex.smartfmc.setting.CommandScreensTest.confirm;
import static jp.jallerex.smartfmc.setting.CommandScreensTest.rowTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class CommandTabTest extends AppTest {

    @Test
    public void tappedCommandIsDialedThroughThePbxAfterConfirmation() throws Exception {
        MainActivity main = mainScreen(app, "03-1234-5678");
        RecyclerView rows = commandsTab(main, 4, new Command2("Forward", "Transfer", "*", "71", "#", true),
                new Command2("Pickup", "Group", "*", "8", "", true));
        // Each command sits below a header row carrying its second constructor argument, so two
        // commands give four rows and position 1 is the Forward command.
        assertEquals(List.of("Transfer", "Forward", "Group", "Pickup"), rowTexts(rows));

        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The tap first asks for confirmation naming the command; the call intent is looked for
        // only after that.
        assertEquals(main.getString(R.string.command_call_dialog_message, "Forward"), confirm());
        Intent call = shadowOf(main).getNextStartedActivity();
        // Trace: the PBX number 03-1234-5678 loses its hyphens, a comma separates it from the
        // command, and the command is built from the *, 71 and # arguments, giving
        // 0312345678,*71#.
        assertEquals(Intent.ACTION_CALL + " 0312345678,*71#", call.getAction() + " " + call.getData().getSchemeSpecificPart());
    }

    @Test
    public void withoutActivationOrPbxNumberANoticeIsShownAndNothingDialed() throws Exception {
        // The welcome screen's skip opens the main screen of an app that is not activated.
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("QFyiZtDreL7upFtFjihu", true)).setup().get();
        // One command gives two rows, its header and itself, so position 1 is the command.
        RecyclerView rows = commandsTab(main, 2, new Command2("Forward", "Transfer", "*", "71", "#", true));
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(main.getString(R.string.notice_not_activated_message), dialogMessage());
        // With the activation number now stored, the same tap gets past that check and stops at
        // the missing PBX number instead.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("settings_act_number", "09011112222").commit();
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(main.getString(R.string.notice_no_pbx_number_message), dialogMessage());
        // Neither tap started any activity, so nothing was dialed.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** The main screen of an activated, set-up app with this PBX number. */
    public static MainActivity mainScreen(Application app, String pbxNumber) {
        // The line number is set to the same 09011112222 that is stored as settings_act_number
        // below.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_NUMBERS, Manifest.permission.CALL_PHONE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("09011112222");
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("settings_act_number", "09011112222")
                .putString("settings_pbx_num", pbxNumber)
                .putBoolean("UeDkUuvY6bHDpEc9pV6e", true).commit();
        // The preferences are committed synchronously, so they are in place before the activity is
        // built.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Opens the commands tab (empty text first), stores the commands and waits for that many rows (headers and commands). */
    public static RecyclerView commandsTab(MainActivity main, int rowCount, Command2... commands) throws Exception {
        main.findViewById(R.id.bottom_navigation_commands).performClick();
        // Idling the main looper lets the tab switch posted by the click finish before its views
        // are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        TextView empty = main.findViewById(R.id.command_list_empty_text);
        // Waiting for the empty text before inserting ensures the tab has shown its empty state,
        // so the rows below arrive as a later update.
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(main.getString(R.string.main_command_empty_text), empty.getText().toString());
        CommandRepository repository = new CommandRepository(main);
        for (Command2 command : commands) {
            repository.insertCommand(command);
        }
        RecyclerView rows = main.findViewById(R.id.command_list_recyclerview);
        // rowCount counts header rows as well as command rows.
        waitFor(() -> rows.getChildCount() == rowCount);
        return rows;
    }

    private static String dialogMessage() {
        shadowOf(Looper.getMainLooper()).idle();
        // Reads the message text of the most recent dialog; this fails if no dialog has been
        // shown.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }
}
