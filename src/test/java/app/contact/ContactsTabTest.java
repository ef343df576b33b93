/*
 * Checks the contacts tab: seeded device contacts appear grouped and sorted with their company and
 * photo, and a toolbar search narrows them. The query and its result survive opening a contact's
 * detail and coming back. An empty store shows only the empty text. Rows are read after
 * ContactsAppTest.list has laid them out, and the empty case waits on the activity's
 * ContactListViewModel before checking visibility.
 */
package app.contact;

import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.SearchView;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import java.util.Arrays;

import jp.jallerex.smartfmc.R;
import jp.jallerex.smartfmc.shared.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ContactsTabTest extends ContactsAppTest {

    @Test
    public void contactsAreGroupedSortedSearchedAndTheSearchComesBackAfterADetail() throws Exception {
        contact("k1", "山田太郎", "やまだたろう", false);
        contact("k2", "佐藤花子", "サトウハナコ", false);
        contact("k3", "Alice", null, false);
        contact("k4", "123 Shop", null, false);
        contact("k5", "東京", null, false);
        contact("k6", null, null, false);
        data("k1", ORG, "山田商事");
        data("k1", PHOTO, null, null, null, png());

        MainActivity activity = openTab(R.id.bottom_navigation_contacts);
        RecyclerView list = list(activity, R.id.contact_info_recyclerview, 6);
        // Trace: 佐藤花子 (read サトウ) and 山田太郎 (read やまだ) are kana, sa before ya; Alice is a letter,
        // 123 Shop a number, 東京 has no reading and so is other, and the nameless contact comes
        // last under the placeholder name.
        assertEquals(Arrays.asList("佐藤花子", "山田太郎", "Alice", "123 Shop", "東京", "(名前なし)"), names(list));
        assertEquals(Arrays.asList("", "山田商事", "", "", "", ""), rows(list, R.id.contact_info_list_company_name));
        // Row 1 shows its stored photo, while row 0 has none and keeps the placeholder.
        assertNotEquals(R.drawable.ic_baseline_contact_info_person_24, placeholder(list, 1));
        assertEquals(R.drawable.ic_baseline_contact_info_person_24, placeholder(list, 0));
        assertEquals(View.GONE, activity.findViewById(R.id.contact_info_empty_text).getVisibility());

        type(activity, "商事");
        // 商事 appears only in 山田太郎's company, so one row remains.
        assertEquals(Arrays.asList("山田太郎"), names(list(activity, R.id.contact_info_recyclerview, 1)));

        // Opening the contact, starring it and coming back restores the query and its result.
        list.getChildAt(0).performClick();
        waitFor(() -> activity.findViewById(R.id.contact_info_detail_star) != null);
        activity.findViewById(R.id.contact_info_detail_star).performClick();
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(Arrays.asList("山田太郎"), names(list(activity, R.id.contact_info_recyclerview, 1)));
        assertTrue(activity.searchMenuItem.isActionViewExpanded());
        assertEquals("商事", ((SearchView) activity.searchMenuItem.getActionView()).getQuery().toString());
    }

    @Test
    public void noContactsShowTheEmptyText() throws Exception {
        MainActivity activity = openTab(R.id.bottom_navigation_contacts);
        // Waiting for the loaded list means the empty text is checked after loading, not before
        // it.
        waitFor(() -> new ViewModelProvider(activity).get(ContactListViewModel.class).contacts != null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.contact_info_empty_text).getVisibility());
        assertEquals("連絡先がありません。", text(activity, R.id.contact_info_empty_text));
        // The empty list is INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.contact_info_recyclerview).getVisibility());
    }

    /** The drawable resource the row's image was made from (not the placeholder's for a contact's own photo). */
    private static int placeholder(RecyclerView list, int row) {
        return shadowOf(((ImageView) list.getChildAt(row).findViewById(R.id.contact_info_list_person_image)).getDrawable()).getCreatedFromResId();
    }
}
