/*
 * Defines column projections for contacts-provider queries and builds two CursorLoaders over
 * ContactsContract.Data, one for organization rows and one for photo rows. Each query filters rows
 * by MIME type. Every Data projection includes LOOKUP_KEY, so rows from these queries can be
 * matched to contacts by that key.
 */
package app.contact;

import androidx.loader.content.CursorLoader;

import android.content.Context;
import android.provider.ContactsContract;

public class ContactQueries {
    /**
     * FavoritesFragment uses this projection for its starred-contacts query against
     * Contacts.CONTENT_URI.
     */
    public static final String[] CONTACT_PROJECTION = {
            ContactsContract.Contacts._ID,
            ContactsContract.Contacts.LOOKUP_KEY,
            ContactsContract.Contacts.DISPLAY_NAME,
            ContactsContract.Contacts.PHONETIC_NAME
    };

    public static final String[] ORGANIZATION_PROJECTION = {
            ContactsContract.Data.MIMETYPE,
            ContactsContract.Data.LOOKUP_KEY,
            ContactsContract.CommonDataKinds.Organization.COMPANY
    };

    public static final String[] PHOTO_PROJECTION = {
            ContactsContract.Data.MIMETYPE,
            ContactsContract.Data.LOOKUP_KEY,
            ContactsContract.CommonDataKinds.Photo.PHOTO
    };

    public static final String[] DETAIL_PROJECTION = {
            ContactsContract.Data.MIMETYPE,
            ContactsContract.Data.LOOKUP_KEY,
            ContactsContract.CommonDataKinds.Phone.NUMBER,
            ContactsContract.CommonDataKinds.Phone.TYPE,
            ContactsContract.CommonDataKinds.Phone.LABEL
    };

    public static final String[] STARRED_PROJECTION = {
            ContactsContract.Contacts.STARRED
    };

    /**
     * The selection embeds the constant MIME type directly, with no selection arguments, and a
     * null sort order leaves row order to the provider. Each call returns a new loader, which
     * FavoritesFragment passes to restartLoader.
     */
    public static CursorLoader createOrganizationLoader(Context context) {
        return new CursorLoader(
                context,
                ContactsContract.Data.CONTENT_URI,
                ORGANIZATION_PROJECTION,
                ContactsContract.Data.MIMETYPE + " = '"
                        + ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE + "'",
                null,
                null
        );
    }

    /**
     * Works like the organization loader but keeps only photo rows; the Photo.PHOTO column holds
     * the thumbnail image bytes.
     */
    public static CursorLoader createPhotoLoader(Context context) {
        return new CursorLoader(
                context,
                ContactsContract.Data.CONTENT_URI,
                PHOTO_PROJECTION,
                ContactsContract.Data.MIMETYPE + " = '"
                        + ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE + "'",
                null,
                null
        );
    }
}
