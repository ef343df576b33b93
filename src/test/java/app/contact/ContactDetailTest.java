/*
 * Opens a contact's detail screen from the contacts tab and checks what it shows, how its star
 * writes back to the device contacts, and how tapping a number dials and logs a call. Each test
 * seeds contacts through ContactsAppTest's contact and data helpers, opens the detail with
 * openDetail, then uses call to pick an entry of the three-item call type dialog. The dialed
 * intent is read from the activity's shadow. The logged call is read from the CallHistory table of
 * the app's Room database; it appears later, so it is awaited.
 */
package app.contact;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import jp.jallerex.smartfmc.R;
import jp.jallerex.smartfmc.shared.MainActivity;
import jp.jallerex.smartfmc.shared.database.SmartFmcRoomDatabase;

import static android.provider.ContactsContract.CommonDataKinds.Phone.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ContactDetailTest extends ContactsAppTest {

    /**
     * Expects exactly one contact in the list, since it waits for a count of one and opens row 0.
     */
    private MainActivity openDetail() throws Exception {
        MainActivity activity = openTab(R.id.bottom_navigation_contacts);
        RecyclerView list = list(activity, R.id.contact_info_recyclerview, 1);
        list.getChildAt(0).performClick();
        waitFor(() -> activity.findViewById(R.id.contact_info_detail_recyclerview) != null);
        return activity;
    }

    /** Taps the number in the given row and picks the given item of the call type dialog. */
    private static void call(RecyclerView numbers, int row, int item) {
        numbers.getChildAt(row).performClick();
        idle();
        AlertDialog callType = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog offers three call types here; item 0 is the extension call through the PBX
        // and item 1 the cellphone call that dials the number as is.
        assertEquals(3, callType.getListView().getCount());
        shadowOf(callType).clickOnItem(item);
        // Idling again runs whatever the chosen item posted, such as a notice or the started call.
        idle();
    }

    private String storedCalls() {
        StringBuilder calls = new StringBuilder();
        try (Cursor c = SmartFmcRoomDatabase.getInstance(app).getOpenHelper().getReadableDatabase()
                .query("SELECT phoneNumber, type FROM CallHistory")) {
            while (c.moveToNext()) calls.append(c.getString(0)).append('/').append(c.getInt(1)).append(' ');
        }
        // Each CallHistory row becomes number/type followed by a space, and trim drops the last
        // space, so a single call reads like 0312340000/4.
        return calls.toString().trim();
    }

    @Test
    public void detailShowsTheContactStarsItAndDialsATappedNumber() throws Exception {
        contact("k1", "山田太郎", "やまだたろう", false);
        data("k1", ORG, "山田商事");
        data("k1", PHOTO, null, null, null, png());
        data("k1", PHONE, "09033334444", TYPE_MOBILE);
        // A custom type shows its own label in the action text, while the pager type falls under
        // その他, as the row texts below expect.
        data("k1", PHONE, "0312340000", TYPE_CUSTOM, "秘書");
        data("k1", PHONE, "1234", TYPE_PAGER);
        MainActivity activity = openDetail();
        // Only the three phone rows become list rows; the organization and photo rows feed the
        // header fields.
        RecyclerView numbers = list(activity, R.id.contact_info_detail_recyclerview, 3);

        assertEquals("山田太郎", text(activity, R.id.contact_info_detail_person_name));
        assertEquals("やまだたろう", text(activity, R.id.contact_info_detail_person_kana));
        assertEquals("山田商事", text(activity, R.id.contact_info_detail_company_name));
        // The image was made from the stored photo rather than from the placeholder resource.
        assertNotEquals(R.drawable.ic_baseline_contact_info_person_24, shadowOf(((ImageView) activity.findViewById(R.id.contact_info_detail_person_image)).getDrawable()).getCreatedFromResId());
        assertEquals(Arrays.asList("携帯に発信", "秘書に発信", "その他に発信"), rows(numbers, R.id.list_contact_info_detail_send));
        assertEquals(Arrays.asList("09033334444", "0312340000", "1234"), rows(numbers, R.id.list_contact_info_detail_number));

        activity.findViewById(R.id.contact_info_detail_star).performClick();
        // The star is written to the device contacts at once, since it is read right after the
        // click without waiting.
        assertEquals(1, starred("k1"));

        // The extension call dials PBX, pause, outline command, number and #.
        call(numbers, 1, 0);
        Intent dialed = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dialed.getAction());
        // Trace: PBX 03-5555-0000 loses its hyphens to 0355550000, a comma pause follows, then the
        // outline command 0 and the number 0312340000, and the trailing # appears URI-encoded as
        // %23.
        assertEquals("tel:0355550000,00312340000%23", dialed.getData().toString());
        // The extension call is logged with type 4, and the cellphone call in the last test with
        // type 3.
        waitFor(() -> storedCalls().equals("0312340000/4"));
    }

    @Test
    public void namelessStarredContactWithoutNumbersShowsPlaceholdersAndCanBeUnstarred() throws Exception {
        contact("k1", null, null, true);
        MainActivity activity = openDetail();
        // The star's checked state arrives after the view exists, so it is waited for.
        waitFor(() -> ((android.widget.CheckBox) activity.findViewById(R.id.contact_info_detail_star)).isChecked());
        assertEquals("(名前なし)", text(activity, R.id.contact_info_detail_person_name));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.contact_info_detail_number_empty_text).getVisibility());
        assertEquals("電話番号が登録されていません。", text(activity, R.id.contact_info_detail_number_empty_text));

        activity.findViewById(R.id.contact_info_detail_star).performClick();
        assertEquals(0, starred("k1"));
    }

    @Test
    public void withoutPbxNumberAnExtensionCallOnlyShowsTheNoticeWhileACellphoneCallDialsAsIs() throws Exception {
        // Removing only the PBX number keeps the activation number in place, so the notice below
        // is the PBX one.
        PreferenceManager.getDefaultSharedPreferences(app).edit().remove("settings_pbx_num").commit();
        contact("k1", "Bob", null, false);
        data("k1", PHONE, "09033334444", TYPE_WORK);
        MainActivity activity = openDetail();
        RecyclerView numbers = list(activity, R.id.contact_info_detail_recyclerview, 1);
        assertEquals(Arrays.asList("仕事に発信"), rows(numbers, R.id.list_contact_info_detail_send));

        call(numbers, 0, 0);
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        assertEquals(app.getString(R.string.notice_no_pbx_number_message),
                ((android.widget.TextView) notice.findViewById(android.R.id.message)).getText().toString());
        // The extension choice shows the notice and starts no call.
        assertNull(shadowOf(activity).getNextStartedActivity());

        call(numbers, 0, 1);
        // The cellphone choice needs no PBX number and dials the stored number unchanged.
        assertEquals("tel:09033334444", shadowOf(activity).getNextStartedActivity().getData().toString());
        waitFor(() -> storedCalls().equals("09033334444/3"));
    }
}
