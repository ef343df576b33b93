/*
 * Gives the settings screen a CommandRepository built from the application context. It is typed as
 * UpdateChecker, so callers must cast it to use CommandRepository members.
 */
package app.settings.ui;

import androidx.lifecycle.AndroidViewModel;

import android.app.Application;

import app.calls.store.CommandRepository;
import app.settings.data.UpdateChecker;

public class ConfigViewModel extends AndroidViewModel {

    public UpdateChecker commandRepository;

    public ConfigViewModel(Application application) {
        super(application);
        commandRepository = new CommandRepository(application.getApplicationContext());
    }
}
