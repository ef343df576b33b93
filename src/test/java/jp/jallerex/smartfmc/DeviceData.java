/*
 * Gives tests device contacts and call-log rows. Rows are written through the public db, and the
 * app reads, updates and deletes them through the normal ContentResolver. query sends phone_lookup
 * URIs to an exact number match on contacts and sends every other URI to the table named by its
 * last path segment. Every returned cursor watches its authority's root URI, and update and delete
 * notify that root, so the app's observers refresh.
 */
package jp.jallerex.smartfmc;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's contacts and call log as test data: one provider for "com.android.contacts" and
 * "call_log" with tables in the providers' column names (contacts, data, phone_lookup by number,
 * calls), so the app's own queries run on them; like the real ones it notifies the open cursors of
 * a change.
 */
public class DeviceData extends ContentProvider {
    public SQLiteDatabase db;
    /** The cursors handed out for phone_lookup, to check that the app closes them. */
    public final List<Cursor> lookups = new ArrayList<>();

    public static DeviceData install() {
        // Robolectric creates the provider under ContactsContract.AUTHORITY, which calls onCreate.
        // The same instance is also registered for CallLog.AUTHORITY, so both authorities share
        // one database.
        DeviceData device = Robolectric.setupContentProvider(DeviceData.class, ContactsContract.AUTHORITY);
        ShadowContentResolver.registerProviderInternal(CallLog.AUTHORITY, device);
        return device;
    }

    @Override public boolean onCreate() {
        // create(null) opens an in-memory database, which lasts only as long as this provider.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY, number TEXT, name TEXT, type INTEGER, date INTEGER)");
        db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, lookup TEXT, display_name TEXT, phonetic_name TEXT, starred INTEGER DEFAULT 0, number TEXT)");
        db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY, mimetype TEXT, lookup TEXT, data1 TEXT, data2 TEXT, data3 TEXT, data15 BLOB)");
        return true;
    }

    private Uri root(Uri uri) {
        return Uri.parse("content://" + uri.getAuthority());
    }

    @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        // For phone_lookup the last path segment is the number, matched exactly against
        // contacts.number. For example, .../phone_lookup/0311112222 returns contacts whose number
        // is 0311112222. The caller's selection, args and sort order are ignored in that case.
        Cursor c = uri.getPathSegments().get(0).equals("phone_lookup")
                ? db.query("contacts", projection, "number = ?", new String[]{uri.getLastPathSegment()}, null, null, null)
                : db.query(uri.getLastPathSegment(), projection, selection, args, null, null, order);
        c.setNotificationUri(getContext().getContentResolver(), root(uri));
        // Only phone_lookup cursors are recorded. They stay in the list after closing, so a test
        // can check isClosed on each.
        if (uri.getPathSegments().get(0).equals("phone_lookup")) lookups.add(c);
        return c;
    }

    @Override public int update(Uri uri, ContentValues values, String selection, String[] args) {
        int rows = db.update(uri.getLastPathSegment(), values, selection, args);
        getContext().getContentResolver().notifyChange(root(uri), null);
        return rows;
    }

    @Override public int delete(Uri uri, String selection, String[] args) {
        int rows = db.delete(uri.getLastPathSegment(), selection, args);
        getContext().getContentResolver().notifyChange(root(uri), null);
        return rows;
    }

    /**
     * getType and insert return null, so the resolver cannot add rows. Rows are added through db.
     */
    @Override public String getType(Uri uri) { return null; }
    @Override public Uri insert(Uri uri, ContentValues values) { return null; }
}
