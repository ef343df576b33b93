/*
 * Holds a SettingsStore built from the Application; WelcomeFragment casts it back to SettingsStore
 * to read preferences through its context.
 */
package app.start;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

import app.settings.data.SettingsAccessor;
import app.settings.data.SettingsStore;

public class WelcomeViewModel extends AndroidViewModel {

  public SettingsAccessor repository;

  public WelcomeViewModel (Application application) {
    super(application);
    repository = new SettingsStore(application);
  }

}
