package app.settings.ui;

import a.m.a_2;
import a.m.q;

import android.app.Application;

import app.calls.store.CommandRepository;
import app.settings.data.UpdateChecker;

public class CommandEditViewModel extends a_2 {

    public Command2 command;
    public String name;
    public String number;
    public q<CommandInputState> inputState = new q<>(new CommandInputState());

    public UpdateChecker commandRepository;

    public CommandEditViewModel(Application application) {
        super(application);
        // The repository is built from the application context.
        commandRepository = new CommandRepository(application.getApplicationContext());

        // number starts empty. name and command stay null until they are set.
        number = "";
    }
}
