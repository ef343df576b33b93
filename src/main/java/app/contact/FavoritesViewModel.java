/*
 * Holds the favorites screen's state across fragment instances: the three loader cursors, the
 * built contact list, the LiveData the list observes, and the search state.
 */
package app.contact;

import a.b.k.s;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FavoritesViewModel extends ViewModel implements FavoritesSearch {
    /**
     * Starts true, so the first completed loader chain builds the list.
     */
    public boolean needsReload = true;
    public Cursor starredContactsCursor;
    public Cursor organizationCursor;
    public Cursor photoCursor;

    public List<ContactItem> contacts;
    public MutableLiveData<List<ContactItem>> contactsLiveData = new MutableLiveData<>(new ArrayList<>());

    public String searchQuery;
    public SearchResult pendingResult;

    @Override
    public String consumePendingResult() {
        if (pendingResult == null) {
            return null;
        } else {
            searchQuery = pendingResult.query;
            contactsLiveData.setValue(pendingResult.results);
            pendingResult = null;
            return searchQuery;
        }
    }

    @Override
    public boolean hasPendingResult() {
        return pendingResult != null;
    }

    @Override
    public void search(String query) {
        searchQuery = query;
        // The search filters the full cached contacts list, not the list currently shown. An empty
        // result is published as an immutable empty list.
        List<ContactItem> result = s.searchContacts(query, contacts);
        if (result.isEmpty()) {
            contactsLiveData.setValue(Collections.emptyList());
        } else {
            contactsLiveData.setValue(result);
        }
    }
}
