/*
 * Drives the dial screen only through its views. Keys append to the displayed text, delete removes
 * the last character, and a long press on delete resets to the default message. A long press on
 * the text offers a paste that keeps only dialable characters, and a longer number shrinks the
 * text size. At the end it switches tab and checks that the view model's input has no observers
 * left.
 */
package app.dial.ui;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import jp.jallerex.smartfmc.AppTest;
import jp.jallerex.smartfmc.R;
import jp.jallerex.smartfmc.shared.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The dial pad's keys, delete, long-press clear, paste menu and fitted text. */
public class DialPadTest extends AppTest {

    @Test
    public void keysDeleteClearPasteAndFit() {
        MainActivity activity = PlaceCallTest.dialScreen(app, "");
        TextView text = activity.findViewById(R.id.dial_text);

        // Keys are pressed in array order, so the text must read 0, 9, *, # in exactly that
        // sequence.
        for (int id : new int[]{R.id.dial_button_label_0, R.id.dial_button_label_9, R.id.dial_button_label_asterisk, R.id.dial_button_label_sharp}) {
            activity.findViewById(id).performClick();
        }
        assertEquals("09*#", text.getText().toString());
        activity.findViewById(R.id.dial_button_label_delete).performClick();
        assertEquals("09*", text.getText().toString());
        // A long press clears everything, and the text falls back to the default message rather
        // than to an empty string.
        activity.findViewById(R.id.dial_button_label_delete).performLongClick();
        assertEquals(activity.getString(R.string.dial_default_message), text.getText().toString());

        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("number", "Tel. 03-1234-5678 ext *12#"));
        // The long press opens a list dialog whose first item is paste; after clicking it, idling
        // the main looper lets the posted update reach the text.
        text.performLongClick();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.dial_text_menu_paste_title), menu.getListView().getItemAtPosition(0).toString());
        shadowOf(menu).clickOnItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        // From "Tel. 03-1234-5678 ext *12#" only digits, * and # survive, which gives
        // 0312345678*12#.
        assertEquals("0312345678*12#", text.getText().toString());

        float size = text.getTextSize();
        // Ten more 8s bring the number from 14 to 24 characters, long enough that fitting must
        // drop the size below the earlier one.
        for (int i = 0; i < 10; i++) {
            activity.findViewById(R.id.dial_button_label_8).performClick();
        }
        assertTrue(text.getTextSize() < size);

        // Another tab: the dial screen's views no longer observe the input.
        activity.findViewById(R.id.bottom_navigation_commands).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new ViewModelProvider(activity).get(DialViewModel.class).inputText.hasObservers());
    }
}
