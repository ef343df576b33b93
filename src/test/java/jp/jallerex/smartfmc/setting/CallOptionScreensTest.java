/*
 * Drives the call-option list and detail screens end to end. The list starts empty, two options
 * are added through the menu, the first is edited and the second is deleted. Each change is
 * checked in the RecyclerView rows and in the lists that CallOptionRepository emits, which a
 * forever-observer collects. Detail screens are built from the intent the list started, which must
 * carry EXTRA_DETAIL_TYPE "ADD" or "EDIT". The type, text, rowTexts, last and confirm helpers come
 * from CommandScreensTest.
 */
package jp.jallerex.smartfmc.setting;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.calls.store.CallOptionRepository;
import app.settings.ui.CallOption;
import jp.jallerex.smartfmc.AppTest;
import jp.jallerex.smartfmc.R;

import static jp.jallerex.smartfmc.setting.CommandScreensTest.confirm;
import static jp.jallerex.smartfmc.setting.CommandScreensTest.last;
import static jp.jallerex.smartfmc.setting.CommandScreensTest.rowTexts;
import static jp.jallerex.smartfmc.setting.CommandScreensTest.text;
import static jp.jallerex.smartfmc.setting.CommandScreensTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CallOptionScreensTest extends AppTest {

    @Test
    public void addEditAndDeleteCallOptionsFromTheListNameRequired() throws Exception {
        var stored = new ArrayList<List<CallOption>>();
        // observeForever needs no lifecycle owner. Every emitted list is appended, so last gives
        // the newest stored state.
        new CallOptionRepository(app).observeCallOptions().observeForever(stored::add);
        CallOptionListActivity list = Robolectric.buildActivity(CallOptionListActivity.class).setup().get();
        // The list loads asynchronously, so the test waits for the empty text before reading it.
        waitFor(() -> list.findViewById(R.id.option_list_empty_text).getVisibility() == View.VISIBLE);
        assertEquals(list.getString(R.string.call_option_list_empty_text), text(list, R.id.option_list_empty_text));

        // The arguments are name, prefix, spinner position, postfix and expected summary. Position
        // 2 with prefix "0" gives "0[外線(PBX)]", and position 0 with postfix "#" gives "[内線]#".
        add(list, "Outside", "0", 2, "", "0[外線(PBX)]");
        add(list, "Extension", "", 0, "#", "[内線]#");
        RecyclerView rows = list.findViewById(R.id.option_list_recyclerview);
        // Rows are shown in the order they were added.
        waitFor(() -> rowTexts(rows).equals(List.of("Outside", "Extension")));

        // Rows are opened by adapter position, which matches the order rowTexts returned.
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        CallOptionDetailActivity edit = open(list, "EDIT");
        assertEquals("Outside", text(edit, R.id.edittext_call_option_name));
        assertEquals(2, ((Spinner) edit.findViewById(R.id.spinner_call_option_optiontype)).getSelectedItemPosition());
        assertEquals("0[外線(PBX)]", text(edit, R.id.textview_call_option_set_number));
        // An empty name is refused with a toast, and the detail screen stays open.
        type(edit, R.id.edittext_call_option_name, "");
        edit.findViewById(R.id.button_call_option_detail_ok).performClick();
        assertEquals(edit.getString(R.string.call_option_detail_need_option_name), ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
        type(edit, R.id.edittext_call_option_name, "Outside general");
        // Moving the spinner to position 1 stores the kind EXTERNAL_NORMAL, as the assertion below
        // shows.
        select(edit, 1);
        edit.findViewById(R.id.button_call_option_detail_ok).performClick();
        assertEquals(edit.getString(R.string.call_option_detail_toast_update_option), ShadowToast.getTextOfLatestToast());
        // The test waits until both the list row and the repository's newest emission show the new
        // name.
        waitFor(() -> rowTexts(rows).contains("Outside general") && last(stored).get(0).name.equals("Outside general"));
        CallOption o = last(stored).get(0);
        // Fields are joined with "|" so one assertion covers them all. The expected values are
        // number "0", an empty prefix, kind EXTERNAL_NORMAL and enabled true.
        assertEquals("0||EXTERNAL_NORMAL|true", o.number + "|" + o.prefix + "|" + o.kind + "|" + o.enabled);

        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        CallOptionDetailActivity delete = open(list, "EDIT");
        delete.findViewById(R.id.button_call_option_detail_delete).performClick();
        // Delete asks for confirmation. The dialog message begins with the option's name, and
        // confirm presses the positive button.
        assertTrue(confirm().startsWith("Extension"));
        assertEquals(edit.getString(R.string.call_option_detail_toast_delete_option), ShadowToast.getTextOfLatestToast());
        assertTrue(delete.isFinishing());
        // Only the edited option remains, both in the rows and in the stored list.
        waitFor(() -> rowTexts(rows).equals(List.of("Outside general")) && last(stored).size() == 1);
    }

    private static void add(CallOptionListActivity list, String name, String prefix, int kind, String postfix, String summary) {
        // The add action is a menu item, so it is clicked through the activity's shadow.
        shadowOf(list).clickMenuItem(R.id.call_option_add_button);
        CallOptionDetailActivity detail = open(list, "ADD");
        type(detail, R.id.edittext_call_option_name, name);
        type(detail, R.id.edittext_call_option_prefix, prefix);
        type(detail, R.id.edittext_call_option_postfix, postfix);
        select(detail, kind);
        // The summary changes as fields are typed, so it is checked before saving.
        assertEquals(summary, text(detail, R.id.textview_call_option_set_number));
        detail.findViewById(R.id.button_call_option_detail_ok).performClick();
        assertEquals(list.getString(R.string.call_option_detail_toast_add_option), ShadowToast.getTextOfLatestToast());
        assertTrue(detail.isFinishing());
    }

    private static void select(CallOptionDetailActivity detail, int kind) {
        ((Spinner) detail.findViewById(R.id.spinner_call_option_optiontype)).setSelection(kind);
        // Idling lets the spinner's selection callback run and update the summary.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static CallOptionDetailActivity open(CallOptionListActivity list, String mode) {
        Intent intent = shadowOf(list).getNextStartedActivity();
        // A wrong mode fails here, before the detail activity is built.
        assertEquals(mode, intent.getStringExtra("EXTRA_DETAIL_TYPE"));
        return Robolectric.buildActivity(CallOptionDetailActivity.class, intent).setup().get();
    }
}
