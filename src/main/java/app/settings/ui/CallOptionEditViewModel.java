/*
 * Keeps the state of the call option edit screen: the option being edited, a label, a
 * CallOptionRepository built from the Application, and a form that starts as a default CommandForm
 * with empty name and prefix and kind EXTENSION.
 */
package app.settings.ui;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import android.app.Application;

import app.calls.store.CallOptionRepository;

public class CallOptionEditViewModel extends AndroidViewModel {

    public CallOption selectedOption;
    public String label;
    public MutableLiveData<CommandForm> form;
    public CallOptionRepository repository;


    public CallOptionEditViewModel(Application application) {
        super(application);
        repository = new CallOptionRepository(application);
        form = new MutableLiveData<>(new CommandForm());
    }
}
