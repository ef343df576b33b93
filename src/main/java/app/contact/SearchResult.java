/*
 * Pairs a search query with the contact list shown for it, saved before a contact's details open.
 */
package app.contact;

import java.util.List;

public class SearchResult {
    public String query;
    public List<ContactItem> results;

    public SearchResult(String query, List<ContactItem> results) {
        this.query = query;
        this.results = results;
    }
}
