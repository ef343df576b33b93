/*
 * Holds the dial pad's input text and the repositories and settings that dialing needs;
 * DialFragment and CallTypeDialogFragment fetch it at activity scope. The input is a LiveData
 * string that starts empty and is always replaced whole through setValue, so each edit reaches
 * observers. Option lists are Room LiveData over the CallOption table, and sendCall builds a
 * PhoneDialer from the current settings for each call.
 */
package app.dial.ui;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import androidx.room.RoomSQLiteQuery;

import app.calls.store.CallHistoryRepository;
import app.calls.store.CallOptionDaoImpl;
import app.calls.store.CallOptionListQueryCopy;
import app.calls.store.CallOptionListQueryCopy2;
import app.calls.store.CallOptionRepository;

import app.settings.data.PhoneDialer;
import app.settings.data.SettingsAccessor;
import app.settings.data.SettingsOptions;
import app.settings.data.SettingsStore;

import app.settings.ui.CallOption;

import java.util.List;

public class DialViewModel extends AndroidViewModel {
    public MutableLiveData<String> inputText;
    public CallHistoryRepository historyRepository;
    public SettingsOptions optionRepository;
    public SettingsStore settingsSource;

    public LiveData<List<CallOption>> getNonOptionCallOptions() {
        // The casts hold because the constructor stores a CallOptionRepository; they are needed to
        // reach the DAO's database for the query built here.
        CallOptionDaoImpl dao = (CallOptionDaoImpl) ((CallOptionRepository) optionRepository).dao;
        // The query takes no bind arguments, so the count is 0. It keeps available rows whose
        // optionType is false.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM CallOption WHERE available AND NOT optionType", 0);
        // The LiveData re-runs the query whenever the CallOption table changes while it is
        // observed. The false argument means the query is not run inside a transaction.
        return dao.database.getInvalidationTracker()
                .createLiveData(new String[]{"CallOption"}, false, new CallOptionListQueryCopy(dao, query));
    }

    public LiveData<List<CallOption>> getOptionCallOptions() {
        CallOptionDaoImpl dao = (CallOptionDaoImpl) ((CallOptionRepository) optionRepository).dao;
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM CallOption WHERE available AND optionType", 0);
        return dao.database.getInvalidationTracker()
                .createLiveData(new String[]{"CallOption"}, false, new CallOptionListQueryCopy2(dao, query));
    }

    /**
     * The text starts as "" and every setter here stores a string, so only an empty input gives
     * false.
     */
    public boolean hasInputText() {
        String text = inputText.getValue();
        return !text.equals("");
    }

    public void sendCall(PhoneDialer.DialMode mode, Context context, CallOption option) {
        // Built fresh for each call, so a changed PBX number or command applies to the next call.
        PhoneDialer dialer = new PhoneDialer(
                settingsSource.isAddSharp(),
                settingsSource.getPbxNumber(),
                settingsSource.getOutlineCommand()
        );
        String num=inputText.getValue();
        // The option is null for extension and cellphone calls.
        dialer.dial(context, num, mode,option);
    }

    public DialViewModel(@NonNull Application application) {
        super(application);
        this.inputText = new MutableLiveData<>();
        this.inputText.setValue("");

        historyRepository = new CallHistoryRepository(application);
        optionRepository = new CallOptionRepository(application);
        settingsSource = new SettingsStore(application);
    }

    public void appendInput(String input) {
        this.inputText.setValue(inputText.getValue() + input);
    }

    public void clearInput() {
        this.inputText.setValue("");
    }

    public void deleteLastInput() {
        // Deleting from "123" gives "12". An empty input stays empty but is still set again, which
        // notifies the observers.
        StringBuilder builder = new StringBuilder(inputText.getValue());
        if (builder.length() > 0) {
            builder.deleteCharAt(builder.length() - 1);
        }
        this.inputText.setValue(builder.toString());
    }
}
