/*
 * Holds, for the command list screen, a CommandRepository and a SettingsStore built from the
 * application. They are exposed through the wider UpdateChecker and SettingsAccessor types, which
 * CommandListFragment casts back.
 */
package app.command;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

import app.calls.store.CommandRepository;
import app.settings.data.SettingsAccessor;
import app.settings.data.SettingsStore;
import app.settings.data.UpdateChecker;

public class CommandListViewModel extends AndroidViewModel {
    public UpdateChecker commandRepository;
    public SettingsAccessor callSettings;

    public CommandListViewModel(Application application) {
        super(application);

        commandRepository = new CommandRepository(application.getApplicationContext());
        callSettings = new SettingsStore(application);
    }
}
