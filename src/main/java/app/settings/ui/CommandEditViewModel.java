/*
 * Keeps the state of the command edit screen, with an input state that starts with three empty
 * numbers and a CommandRepository built from the application context.
 */
package app.settings.ui;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import android.app.Application;

import app.calls.store.CommandRepository;
import app.settings.data.UpdateChecker;

public class CommandEditViewModel extends AndroidViewModel {

    public Command2 command;
    public String name;
    public String category;
    public MutableLiveData<CommandInputState> inputState = new MutableLiveData<>(new CommandInputState());

    /**
     * Declared as UpdateChecker but holding a CommandRepository, so callers that need
     * CommandRepository members must cast it.
     */
    public UpdateChecker commandRepository;

    public CommandEditViewModel(Application application) {
        super(application);
        commandRepository = new CommandRepository(application.getApplicationContext());

        // category starts empty. name and command stay null until they are set.
        category = "";
    }
}
