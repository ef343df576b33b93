/*
 * Holds the record shown on the detail screen, a call-history repository and a settings store, and
 * dials numbers with the current dial settings.
 */
package app.callhistory;

import androidx.lifecycle.AndroidViewModel;

import android.app.Application;
import android.content.Context;

import app.calls.store.CallHistoryRepository;
import app.settings.data.PhoneDialer;
import app.settings.data.SettingsAccessor;
import app.settings.data.SettingsChangeMarker;
import app.settings.data.SettingsStore;
import app.settings.ui.CallOption;

/**
 * 発信・着信履歴の詳細画面のビューモデル
 */
public class CallHistoryDetailViewModel extends AndroidViewModel {

    public CallHistoryState callHistoryState = new CallHistoryState();
    /**
     * Declared through broader types; callers cast them back to CallHistoryRepository and
     * SettingsStore, which the constructor assigns.
     */
    public SettingsChangeMarker callHistoryRepository;
    public SettingsAccessor contactStore;
    public CallRecord selectedCall;

    public CallHistoryDetailViewModel(Application application) {
        super(application);
        callHistoryRepository = new CallHistoryRepository(application);
        contactStore = new SettingsStore(application);
    }

    /**
     * A new PhoneDialer is built for each call from the sharp flag, the PBX number and the outline
     * command, so settings changed since the last call take effect.
     */
    public void sendCall(Context context, PhoneDialer.DialMode dialMode, String destNumber, CallOption option) {
        PhoneDialer dialer = new PhoneDialer(((SettingsStore)contactStore).isAddSharp(), ((SettingsStore)contactStore).getPbxNumber(), ((SettingsStore)contactStore).getOutlineCommand());
        dialer.dial(context, destNumber, dialMode, option);
    }

}
