/*
 * Keeps the loaded cursors, the built contact list and the search state across fragment
 * recreation, and publishes the shown list through contactsLive.
 */
package app.contact;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ContactListViewModel
    extends ViewModel
    implements FavoritesSearch
{
  /**
   * Null until the first photo delivery builds it.
   */
  public List<ContactItem> contacts;
  public Cursor contactCursor;
  public Cursor orgCursor;
  public Cursor photoCursor;
  public String searchQuery;
  public SearchResult pendingSearch;

  public MutableLiveData<List<ContactItem>> contactsLive = new MutableLiveData<>(
      new ArrayList<ContactItem>());

  /**
   * One-shot restore: publishes the saved results again, clears pendingSearch and returns its
   * query; returns null when nothing is saved.
   */
  @Override
  public String consumePendingResult()
  {
    SearchResult pendingSearch = this.pendingSearch;
    if (pendingSearch == null)
      return null;

    searchQuery = pendingSearch.query;
    contactsLive.setValue(pendingSearch.results);
    this.pendingSearch = null;
    return searchQuery;
  }

  @Override
  public boolean hasPendingResult()
  {
    return pendingSearch != null;
  }

  @Override public void search(String query)
  {
    // The query is kept whatever the results are, so onPhotosLoaded leaves the search results on
    // screen while it is non-empty.
    searchQuery = query;
    List<ContactItem> results = a.b.k.s.searchContacts(query, contacts);
    if (results.isEmpty())
      contactsLive.setValue(Collections.emptyList());
    else
      contactsLive.setValue(results);
  }
}
