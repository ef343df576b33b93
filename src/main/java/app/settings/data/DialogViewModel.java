/*
 * Dialog ViewModel holding a SettingsStore as SettingsAccessor; DialogCallback is what
 * UpdateCheckResponseHandler runs when an update is found.
 */
package app.settings.data;

import android.app.Application;

public class DialogViewModel extends androidx.lifecycle.AndroidViewModel {
    public SettingsAccessor settingsStore;

    public DialogViewModel(Application application) {
        super(application);
        this.settingsStore = new SettingsStore(application);
    }

    public interface DialogCallback {
        void onAction();
    }
}
