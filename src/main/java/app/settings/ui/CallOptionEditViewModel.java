package app.settings.ui;

import a.m.a_2;
import a.m.q;

import android.app.Application;

import app.calls.store.CallOptionRepository;

public class CallOptionEditViewModel extends a_2 {

    public CallOption selectedOption;
    public String label;
    public q<CommandForm> form;
    public CallOptionRepository repository;


    public CallOptionEditViewModel(Application application) {
        super(application);
        repository = new CallOptionRepository(application);
        // The form starts as an empty CommandForm of kind EXTENSION.
        form = new q<>(new CommandForm());
    }
}
