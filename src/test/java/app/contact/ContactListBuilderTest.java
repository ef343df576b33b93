/*
 * Feeds hand-built MatrixCursor rows to ContactListBuilder.buildContactList and checks how
 * contacts are merged by lookup key, grouped and ordered, and given a company and a photo. build
 * turns name rows into a cursor shaped like CONTACT_PROJECTION and pairs it with organization and
 * photo cursors made by cursor. shown reduces the result to names for comparison.
 * ReadingConverter.toReading and a search over the built list are checked against the same lists.
 */
package app.contact;

import android.database.Cursor;
import android.database.MatrixCursor;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.jallerex.smartfmc.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ContactListBuilderTest extends AppTest {

    /** Rows of {key, name, phonetic name}. */
    private static List<ContactItem> build(String[][] people, Object[][] orgs, Object[][] photos) {
        MatrixCursor names = new MatrixCursor(ContactQueries.CONTACT_PROJECTION);
        // The first column is always 0; the key, the name and the reading fill the next three in
        // that order.
        for (String[] p : people) names.addRow(new Object[]{0, p[0], p[1], p[2]});
        return new ContactListBuilder().buildContactList(names, cursor(ContactQueries.ORGANIZATION_PROJECTION, orgs),
                cursor(ContactQueries.PHOTO_PROJECTION, photos));
    }

    private static Cursor cursor(String[] columns, Object[][] rows) {
        MatrixCursor cursor = new MatrixCursor(columns);
        // Every row carries the same mimetype text, then the lookup key and the value, which is a
        // company text or photo bytes.
        for (Object[] row : rows) cursor.addRow(new Object[]{"mime", row[0], row[1]});
        return cursor;
    }

    private static List<String> shown(List<ContactItem> items) {
        List<String> names = new ArrayList<>();
        for (ContactItem item : items) names.add(item.name);
        return names;
    }

    @Test
    public void groupsGoKanaAlphabetNumberOthersThenNamelessByTheFirstCharacterOfTheReading() {
        // Trace: ｱｲｺ and 山田 (read やまだ) are kana; bob and full-width Ｚｅｎ are letters, b before z;
        // full-width １２３ sorts as digits ahead of 9ers; 東京タワー has no reading and falls into the
        // other group; the two nameless entries come last.
        List<ContactItem> list = build(new String[][]{
                {"1", "東京タワー", null},
                {"2", " ", null},
                {"3", "１２３", null},
                {"4", "山田", "やまだ"},
                {"5", null, "なし"},
                {"6", "Ｚｅｎ", null},
                {"7", "9ers", null},
                {"8", "ｱｲｺ", null},
                {"9", "bob", null},
        }, new Object[0][], new Object[0][]);
        // A phonetic name decides the group and order; a contact without a name is nameless even
        // with one, as is the single-space name.
        assertEquals(Arrays.asList("ｱｲｺ", "山田", "bob", "Ｚｅｎ", "１２３", "9ers", "東京タワー", null, " "), shown(list));
    }

    @Test
    public void withinAGroupKatakanaHalfWidthAndHiraganaSortTogetherAndCaseIsIgnored() {
        List<ContactItem> list = build(new String[][]{
                {"1", "さくら", null}, {"2", "カオル", null}, {"3", "ｲﾁﾛｳ", null}, {"4", "あきら", null},
                {"5", "carl", null}, {"6", "Bob", null}, {"7", "alice", null},
        }, new Object[0][], new Object[0][]);
        // Half-width ｲﾁﾛｳ sorts among the hiragana by its reading, between あきら and カオル, and Bob
        // sorts between alice and carl regardless of case.
        assertEquals(Arrays.asList("あきら", "ｲﾁﾛｳ", "カオル", "さくら", "alice", "Bob", "carl"), shown(list));
        // Trace: half-width ｶ plus its voicing mark becomes が, katakana ギ becomes ぎ, and ABC is
        // lowercased.
        assertEquals("がぎabc", ReadingConverter.toReading("ｶﾞギABC"));
    }

    @Test
    public void laterRowsOfALookupKeyWinAndAnUndecodablePhotoIsDropped() {
        List<ContactItem> list = build(new String[][]{{"1", "Old", null}, {"1", "New", "にゅー"}},
                new Object[][]{{"1", "First Co"}, {"1", "Second Co"}, {"2", "Nobody Co"}},
                new Object[][]{{"1", new byte[]{1, 2, 3}}});
        // The second row for key 1 replaces the first, and the company for key 2 makes no entry of
        // its own, since no contact row has that key.
        assertEquals(1, list.size());
        ContactItem item = list.get(0);
        assertEquals("New", item.name);
        assertEquals("にゅー", item.phoneticName);
        assertEquals("Second Co", item.company);
        // Three arbitrary bytes are not an image, so the photo is left null instead of failing the
        // build.
        assertNull(item.photo);
        // No phone cursor is passed to the builder, so details stay empty.
        assertTrue(item.details.isEmpty());
    }

    @Test
    public void searchMatchesNameReadingOrCompanyIgnoringCaseAndAnEmptyQueryKeepsAll() {
        // Only 佐藤 has a company, so the acme query can match it only through that company text.
        List<ContactItem> all = build(new String[][]{{"1", "山田", "やまだ"}, {"2", "Bob", null}, {"3", "佐藤", null}},
                new Object[][]{{"3", "ACME Corp"}}, new Object[0][]);
        assertEquals(Arrays.asList("山田"), shown(a.b.k.s.searchContacts("やま", all)));
        assertEquals(Arrays.asList("Bob"), shown(a.b.k.s.searchContacts("bOB", all)));
        assertEquals(Arrays.asList("佐藤"), shown(a.b.k.s.searchContacts("acme", all)));
        assertEquals(3, a.b.k.s.searchContacts("", all).size());
        assertTrue(a.b.k.s.searchContacts("x", null).isEmpty());
    }
}
