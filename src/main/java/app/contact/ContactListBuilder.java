package app.contact;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Objects;

import static java.util.stream.Collectors.toList;

/**
 * Helper class to create an ArrayList of ContactItem object from
 * contacts, organizations and photos cursors.
 *
 * The builder first checks if a contact has a name.
 * If the contact has one, the builder categorizes it by its first character into one of three name groups or "others".
 * The result ContactItem ArrayList is ordered as the three name groups, then "others", then "no name".
 * If no name found, the contact goes to "no name" group without any check.
 * Special case: If the name is a single space, the builder categorizes it as "no name".
 */
public class ContactListBuilder
{
  public ContactListBuilder()
  {
  }

  /**
   * Column 1 is the lookup key in all three cursors. Each cursor is read forward from its current
   * position. For a duplicate lookup key, the later row replaces the earlier one.
   */
  public List<ContactItem> buildContactList(Cursor nameCursor, Cursor orgCursor, Cursor photoCursor)
  {
    Map<String, Map<String, String>> contactMap = new HashMap<>();

    // build contactMap
    while (nameCursor.moveToNext())
    {
      String lookupKey = nameCursor.getString(1);
      String fullName = nameCursor.getString(2);
      String phoneName = nameCursor.getString(3);
      String kanaName = nameCursor.getString(3);

      HashMap<String, String> contact = new HashMap<>();
      contact.put("FULL_NAME", fullName);
      contact.put("KANA_NAME", kanaName);
      contact.put("PHONETIC_NAME", phoneName);
      contactMap.put(lookupKey, contact);
    }

    // build companyMap
    Map<String, String> companyMap = new HashMap<>();
    while (orgCursor.moveToNext())
    {
      String lookupKey = orgCursor.getString(1);
      String company = orgCursor.getString(2);
      companyMap.put(lookupKey, company);
    }

    // build imageMap
    Map<String, byte[]> imageMap = new HashMap<>();
    while (photoCursor.moveToNext())
    {
      String lookupKey = photoCursor.getString(1);
      byte[] profilePhoto = photoCursor.getBlob(2);
      imageMap.put(lookupKey, profilePhoto);
    }

    // build contact list
    List<ContactItem> contactList = new ArrayList<>();
    // HashMap order is arbitrary. The final order comes only from the sorts below.
    for (String key : contactMap.entrySet().stream().map(Entry::getKey).collect(toList()))
    {
      Map<String, String> contact = contactMap.get(key);
      String fullName = contact.get("FULL_NAME");
      String kanaName = contact.get("KANA_NAME");
      String phoneName = contact.get("PHONETIC_NAME");
      String company = companyMap.get(key);
      byte[] imageBlob = imageMap.get(key);
      // decodeByteArray returns null for undecodable bytes, so photo can be null even when a blob
      // exists.
      Bitmap photo = (imageBlob == null) ?
          null :
          BitmapFactory.decodeByteArray(imageBlob, 0, imageBlob.length);
      // Phone details start empty and starred starts false; ContactDetailFragment loads both
      // later.
      contactList.add(new ContactItem(
          key,
          fullName,
          kanaName,
          phoneName,
          company,
          photo,
          new ArrayList<>(), false));
    }

    List<ContactItem> kanaList = new ArrayList<>();
    List<ContactItem> alphabetList = new ArrayList<>();
    List<ContactItem> numberList = new ArrayList<>();
    List<ContactItem> nameLessgroup = new ArrayList<>();
    List<ContactItem> othersList = new ArrayList<>();

    // category contactList
    for (ContactItem contact : contactList)
    {
      String name = contact.getDisplayName();
      boolean nameHasChars = !TextUtils.isEmpty(name) && !Objects.requireNonNull(name).equals(" ");
      if (!nameHasChars)
      {
        nameLessgroup.add(contact);
        continue;
      }
      // Grouping depends on NameCategory ordinals 0, 1 and 2. Reordering its constants moves
      // contacts between groups.
      switch (NameCategory.classify(name.charAt(0)).ordinal())
      {
        case 0:
        {
          kanaList.add(contact);
          break;
        }
        case 1:
        {
          alphabetList.add(contact);
          break;
        }
        case 2:
        {
          numberList.add(contact);
          break;
        }
        default:
        {
          othersList.add(contact);
        }
      }
    }

    // Names are compared by their ReadingConverter form, ignoring case. A null name sorts first.
    Comparator<ContactItem> contactComparator = (o1, o2) ->
    {
      String name1 = o1.getDisplayName();
      String name2 = o2.getDisplayName();
      if (name1 == null)
        return name2 == null ? 0 : -1;
      if (name2 == null)
        return 1;
      String reading1 = ReadingConverter.toReading(name1);
      String reading2 = ReadingConverter.toReading(name2);
      return reading1.compareToIgnoreCase(reading2);
    };
    Collections.sort(kanaList, contactComparator);
    Collections.sort(alphabetList, contactComparator);
    Collections.sort(numberList, contactComparator);
    Collections.sort(othersList, contactComparator);
    Collections.sort(nameLessgroup, contactComparator);

    // The order of these calls defines the section order: the three name groups, then others, then
    // no name.
    List<ContactItem> allGroups = new ArrayList<>();
    allGroups.addAll(kanaList);
    allGroups.addAll(alphabetList);
    allGroups.addAll(numberList);
    allGroups.addAll(othersList);
    allGroups.addAll(nameLessgroup);

    return allGroups;
  }
}
