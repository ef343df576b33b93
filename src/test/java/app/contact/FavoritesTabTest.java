/*
 * Checks the favourites tab: only starred contacts are listed, and a star changed in a detail
 * screen shows on the next load of the tab. The toolbar search narrows the list and is cleared by
 * leaving the tab. Both tests seed contacts through ContactsAppTest and move between tabs with the
 * bottom navigation, reading rows only after list has seen the expected count.
 */
package app.contact;

import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import java.util.Arrays;

import jp.jallerex.smartfmc.R;
import jp.jallerex.smartfmc.shared.MainActivity;

import static org.junit.Assert.assertEquals;

public class FavoritesTabTest extends ContactsAppTest {
    private static final int FAVOURITES = R.id.favorites_list_recyclerview;

    @Test
    public void favouritesShowStarredContactsReloadAfterAnUnstarAndAreSearched() throws Exception {
        // Carol is not starred, so three of the four contacts are listed.
        contact("k1", "Bonnie", null, true);
        contact("k2", "佐藤花子", "さとうはなこ", true);
        contact("k3", "Carol", null, false);
        contact("k4", "Bob", null, true);
        data("k4", ORG, "Acme");

        MainActivity activity = openTab(R.id.bottom_navigation_favorites);
        RecyclerView list = list(activity, FAVOURITES, 3);
        // 佐藤花子 has a kana reading and leads; Bob sorts before Bonnie since bob precedes bonnie
        // letter by letter.
        assertEquals(Arrays.asList("佐藤花子", "Bob", "Bonnie"), names(list));
        assertEquals(Arrays.asList("", "Acme", ""), rows(list, R.id.contact_info_list_company_name));

        // Unstar a contact in its detail; back on the tab the list is loaded again without it.
        list.getChildAt(0).performClick();
        waitFor(() -> activity.findViewById(R.id.contact_info_detail_star) != null);
        CheckBox star = activity.findViewById(R.id.contact_info_detail_star);
        waitFor(star::isChecked);
        star.performClick();
        // The unstar is written at once, since it is read straight after the click.
        assertEquals(0, starred("k2"));
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(Arrays.asList("Bob", "Bonnie"), names(list(activity, FAVOURITES, 2)));

        type(activity, "BON");
        // BON matches Bonnie but not Bob, whose lowercase bob lacks bon.
        assertEquals(Arrays.asList("Bonnie"), names(list(activity, FAVOURITES, 1)));
        type(activity, "zzz");
        waitFor(() -> activity.findViewById(R.id.favorite_list_empty_text).getVisibility() == View.VISIBLE);
        assertEquals("お気に入りに登録された連絡先はありません。", text(activity, R.id.favorite_list_empty_text));
        // With nothing left, the list is INVISIBLE and the empty text shows.
        assertEquals(View.INVISIBLE, activity.findViewById(FAVOURITES).getVisibility());

        // Leaving the tab clears its search: back on it, the whole list shows again.
        activity.findViewById(R.id.bottom_navigation_contacts).performClick();
        activity.findViewById(R.id.bottom_navigation_favorites).performClick();
        assertEquals(Arrays.asList("Bob", "Bonnie"), names(list(activity, FAVOURITES, 2)));
    }

    @Test
    public void aStarSetInTheContactsTabShowsOnTheNextVisitOfFavourites() throws Exception {
        contact("k1", "Ann", null, false);
        contact("k2", "Bob", null, true);
        MainActivity activity = openTab(R.id.bottom_navigation_favorites);
        // Only Bob is starred at first, so the tab opens with one row.
        list(activity, FAVOURITES, 1);

        activity.findViewById(R.id.bottom_navigation_contacts).performClick();
        RecyclerView contacts = list(activity, R.id.contact_info_recyclerview, 2);
        contacts.getChildAt(0).performClick();
        waitFor(() -> activity.findViewById(R.id.contact_info_detail_star) != null);
        // The star is set from the contacts tab's detail, not from favourites.
        activity.findViewById(R.id.contact_info_detail_star).performClick();
        assertEquals(1, starred("k1"));

        activity.findViewById(R.id.bottom_navigation_favorites).performClick();
        // Ann now precedes Bob on the next visit, showing the list was loaded again rather than
        // kept.
        assertEquals(Arrays.asList("Ann", "Bob"), names(list(activity, FAVOURITES, 2)));
    }
}
