/*
 * Holds the contact shown by ContactDetailFragment, together with the settings and call-history
 * stores it needs. Taken from the activity's provider, it outlives the fragment and is filled by
 * ContactListFragment.
 */
package app.contact;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import android.app.Application;
import android.content.Context;

import app.settings.data.SettingsChangeMarker;
import app.settings.data.PhoneDialer;
import app.settings.data.SettingsAccessor;
import app.settings.data.SettingsStore;
import app.calls.store.CallHistoryRepository;
import app.settings.ui.CallOption;

public class ContactDetailViewModel
    extends AndroidViewModel
{
  public MutableLiveData<ContactItem> detail = new MutableLiveData<>();
  public SettingsChangeMarker callHistory;
  public SettingsAccessor settings;

  public ContactDetailViewModel(Application application)
  {
    super(application);
    callHistory = new CallHistoryRepository(application);
    settings = new SettingsStore(application);
  }

  /**
   * A new PhoneDialer is built on each call from the current settings values, so changed settings
   * apply to the next call.
   */
  public void placeCall(Context context, PhoneDialer.DialMode mode, String curTelNo, CallOption option)
  {
    new PhoneDialer(
        ((SettingsStore) settings).isAddSharp(),
        ((SettingsStore) settings).getPbxNumber(),
        ((SettingsStore) settings).getOutlineCommand()
    ).dial(context, curTelNo, mode, option);
  }
}
