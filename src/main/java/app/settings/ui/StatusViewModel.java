package app.settings.ui;

import a.m.a_2;

import android.app.Application;

import app.calls.store.CommandRepository;
import app.settings.data.UpdateChecker;

public class StatusViewModel extends a_2 {

    public UpdateChecker commandRepository;

    public StatusViewModel(Application application) {
        super(application);
        // The repository is built from the application context.
        commandRepository = new CommandRepository(application.getApplicationContext());
    }
}
