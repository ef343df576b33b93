/*
 * Supplies the list screen with the app's call history from the database, as LiveData that
 * re-queries whenever the CallHistory table changes, and with a contact lookup that fills names
 * into records. Both this LiveData and the fragment's device-log list pass through
 * fillContactInfo, and the fragment fills callHistory with the device-log list.
 */
package app.callhistory;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.room.RoomSQLiteQuery;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import app.calls.store.CallHistoryDaoImpl;
import app.calls.store.CallHistoryQuery;
import app.calls.store.CallHistoryRepository;
import app.settings.data.SettingsChangeMarker;

import java.util.ArrayList;
import java.util.List;

/**
 * 発信・着信履歴リストのビューモデル
 */
public class CallHistoryListViewModel extends AndroidViewModel {

    public CallHistoryState state = new CallHistoryState();
    public SettingsChangeMarker repository;

    /**
     * Order matters, because fillContactInfo reads the lookup key at index 0 and the display name
     * at index 1.
     */
    public static final String[] PROJECTION = { ContactsContract.Contacts.LOOKUP_KEY, ContactsContract.PhoneLookup.DISPLAY_NAME };

    public LiveData<List<CallRecord>> callHistoryLiveData;
    public MutableLiveData<List<CallRecord>> callHistory = new MutableLiveData<>();

    public CallHistoryListViewModel(Application application) {
        super(application);
        CallHistoryRepository callHistoryRepository = new CallHistoryRepository(application);
        repository = callHistoryRepository;
        CallHistoryDaoImpl dao = (CallHistoryDaoImpl) callHistoryRepository.dao;
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM CallHistory", 0);
        // The invalidation tracker watches the CallHistory table, so inserts and deletes there
        // produce a fresh list without a manual re-query; false runs the query outside a
        // transaction.
        LiveData<List<CallRecord>> callHistoryFromDB = dao.database.getInvalidationTracker()
                .createLiveData(new String[]{"CallHistory"}, false, new CallHistoryQuery(dao, query));
        callHistoryLiveData = Transformations.map(callHistoryFromDB, input -> {
            List<CallRecord> filledItems = new ArrayList<>();
            for (CallRecord callRecord : input) {
                fillContactInfo(application.getApplicationContext(), callRecord);
                filledItems.add(callRecord);
            }
            return filledItems;
        });
    }

    /**
     * Looks the number up through the phone-lookup filter URI. On the first match it sets the
     * record's contactKey and name in place and returns the same object. With no match those
     * fields keep whatever they already held.
     */
    public final CallRecord fillContactInfo(Context context, CallRecord item) {
        Uri personUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(item.number));
        if (personUri == null) {
            return item;
        }

        Cursor c = context.getContentResolver().query(personUri, PROJECTION, null, null, null);

        if (c != null && c.moveToFirst()) {
            String lookupKey = c.getString(0);
            String displayName = c.getString(1);
            item.contactKey = lookupKey;
            item.name = displayName;
        }
        if (c != null) {
            c.close();
        }

        return item;
    }

}
