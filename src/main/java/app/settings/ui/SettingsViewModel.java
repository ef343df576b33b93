/*
 * Gives the settings screen its settings store, command repository and call-option repository,
 * created once per ViewModel from the application. They are held as marker interface types, so
 * SettingsFragment casts them back before use.
 */
package app.settings.ui;

import androidx.lifecycle.AndroidViewModel;

import android.app.Application;

import app.settings.data.SettingsAccessor;
import app.settings.data.SettingsOptions;
import app.settings.data.SettingsStore;
import app.settings.data.UpdateChecker;
import app.calls.store.CallOptionRepository;
import app.calls.store.CommandRepository;

public class SettingsViewModel extends AndroidViewModel {

    public SettingsAccessor settingsStore;
    public UpdateChecker updateChecker;
    public SettingsOptions optionsStore;

    public SettingsViewModel(Application application) {
        super(application);
        this.settingsStore = new SettingsStore(application);
        this.updateChecker = new CommandRepository(application);
        this.optionsStore = new CallOptionRepository(application);
    }
}
