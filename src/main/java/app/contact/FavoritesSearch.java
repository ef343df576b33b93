/*
 * Search operations on the favorites list, including restoring a saved query and its results.
 */
package app.contact;

public interface FavoritesSearch {
    String consumePendingResult();
    boolean hasPendingResult();
    void search(String query);
}
