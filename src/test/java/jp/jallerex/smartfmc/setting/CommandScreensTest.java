/*
 * Checks the command list and detail screens. An unnamed command is refused, three commands are
 * added, and the list shows them under category header rows. One command is then edited and one
 * deleted, and each step is matched against CommandRepository's newest emission. The file also
 * holds static helpers shared with CallOptionScreensTest. confirm presses a dialog's positive
 * button and returns its message, and last returns the newest emission. type and text set and read
 * a view, and rowTexts reads the first text of each row shown.
 */
package jp.jallerex.smartfmc.setting;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.calls.store.CommandRepository;
import app.settings.ui.Command2;
import jp.jallerex.smartfmc.AppTest;
import jp.jallerex.smartfmc.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CommandScreensTest extends AppTest {

    @Test
    public void addEditAndDeleteCommandsFromTheListNameRequired() throws Exception {
        var stored = new ArrayList<List<Command2>>();
        // Each emitted list is collected, so last(stored) is always the newest stored state.
        new CommandRepository(app).observeCommands().observeForever(stored::add);
        CommandListActivity list = Robolectric.buildActivity(CommandListActivity.class).setup().get();
        waitFor(() -> list.findViewById(R.id.command_list_empty_text).getVisibility() == View.VISIBLE);
        assertEquals(list.getString(R.string.command_list_empty_text), text(list, R.id.command_list_empty_text));

        CommandDetailActivity first = addScreen(list);
        first.findViewById(R.id.button_command_detail_ok).performClick();
        assertEquals(list.getString(R.string.command_detail_need_command_name), ShadowToast.getTextOfLatestToast());
        // A nameless command is refused and the detail screen stays open for the retry just below.
        assertFalse(first.isFinishing());
        save(first, "Forward", "Transfer", "*", "71", "#");
        save(addScreen(list), "Cancel", "Transfer", "#", "71", "");
        save(addScreen(list), "Pickup", "Group", "*", "8", "");
        RecyclerView rows = list.findViewById(R.id.command_list_recyclerview);
        // Category rows appear among the commands. "Transfer" heads Forward and Cancel, and
        // "Group" heads Pickup, so three commands give five rows.
        waitFor(() -> rowTexts(rows).equals(List.of("Transfer", "Forward", "Cancel", "Group", "Pickup")));
        // Only the three commands are stored. Header rows exist only in the list.
        assertEquals(3, last(stored).size());

        // Position 1 is Forward, the first command under the Transfer header.
        CommandDetailActivity edit = tapRow(list, rows, 1);
        assertEquals("Forward", text(edit, R.id.edittext_command_name));
        assertEquals("Transfer", text(edit, R.id.edittext_category_name));
        // The summary is prefix, target and postfix joined: "*" + "71" + "#" gives "*71#".
        assertEquals("*71#", text(edit, R.id.textview_command_set_number));
        type(edit, R.id.edittext_command_name, "Forward busy");
        type(edit, R.id.edittext_command_target_number, "72");
        edit.findViewById(R.id.button_command_detail_ok).performClick();
        assertEquals(list.getString(R.string.command_detail_toast_update_command), ShadowToast.getTextOfLatestToast());
        // The test waits until the list shows the new name and element 0 of the newest emission
        // carries it.
        waitFor(() -> rowTexts(rows).contains("Forward busy") && last(stored).get(0).commandName.equals("Forward busy"));
        Command2 c = last(stored).get(0);
        // Category, prefix and postfix are unchanged, the target is now 72, and available stays
        // true.
        assertEquals("Transfer|*|72|#|true", c.commandCategory + "|" + c.prefixNumber + "|" + c.targetNumber + "|" + c.postfixNumber + "|" + c.available);

        // Position 4 is Pickup, the row after the Group header.
        CommandDetailActivity delete = tapRow(list, rows, 4);
        delete.findViewById(R.id.button_command_detail_delete).performClick();
        assertTrue(confirm().startsWith("Pickup"));
        assertEquals(list.getString(R.string.command_detail_toast_delete_command), ShadowToast.getTextOfLatestToast());
        assertTrue(delete.isFinishing());
        // With Pickup gone, its Group header goes too. That leaves three rows and two stored
        // commands.
        waitFor(() -> rowTexts(rows).equals(List.of("Transfer", "Forward busy", "Cancel")) && last(stored).size() == 2);
    }

    private static CommandDetailActivity addScreen(CommandListActivity list) {
        shadowOf(list).clickMenuItem(R.id.command_list_add_button);
        return open(list, "ADD");
    }

    private static CommandDetailActivity tapRow(CommandListActivity list, RecyclerView rows, int position) {
        rows.findViewHolderForAdapterPosition(position).itemView.performClick();
        return open(list, "EDIT");
    }

    private static void save(CommandDetailActivity detail, String name, String category, String prefix, String target, String postfix) {
        type(detail, R.id.edittext_command_name, name);
        type(detail, R.id.edittext_category_name, category);
        type(detail, R.id.edittext_command_prefix, prefix);
        type(detail, R.id.edittext_command_target_number, target);
        type(detail, R.id.edittext_command_postfix, postfix);
        // The summary is checked before saving. For example, "#" + "71" + "" gives "#71".
        assertEquals(prefix + target + postfix, text(detail, R.id.textview_command_set_number));
        detail.findViewById(R.id.button_command_detail_ok).performClick();
        assertEquals(detail.getString(R.string.command_detail_toast_add_command), ShadowToast.getTextOfLatestToast());
        assertTrue(detail.isFinishing());
    }

    private static CommandDetailActivity open(CommandListActivity list, String mode) {
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(mode, intent.getStringExtra("EXTRA_COMMAND_DETAIL_TYPE"));
        return Robolectric.buildActivity(CommandDetailActivity.class, intent).setup().get();
    }

    /** The message of the dialog on screen, after pressing its positive button. */
    public static String confirm() {
        // Idling first makes sure a dialog posted by the click is showing before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        // The message is read before the click, because the positive button runs the dialog's
        // action. The second idle then lets results such as a toast or a finish take place.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return message;
    }

    public static <T> List<T> last(List<List<T>> emissions) {
        // With no emissions it returns an empty list instead of throwing, so waitFor conditions
        // can call it before the first emission.
        return emissions.isEmpty() ? List.of() : emissions.get(emissions.size() - 1);
    }

    public static void type(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The first text of each row the list shows, in order. */
    public static List<String> rowTexts(RecyclerView rows) {
        List<String> texts = new ArrayList<>();
        // Only rows attached as children are read, so rows outside the visible area are not
        // included.
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            // The loop descends through first children until it reaches a view that is not a
            // group. That leaf is cast to TextView, so a row whose first leaf is another kind of
            // view throws ClassCastException.
            while (row instanceof ViewGroup) {
                row = ((ViewGroup) row).getChildAt(0);
            }
            texts.add(((TextView) row).getText().toString());
        }
        return texts;
    }
}
