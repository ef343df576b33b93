/*
 * Shows one contact's details and lets the user call one of its numbers or toggle its star.
 * onCreate reads the lookup key from the activity-scoped ContactDetailViewModel, which must
 * already hold a ContactItem, and starts two cursor loaders. Their results are written into that
 * same item and published again. onCreateView observes the same LiveData and passes every
 * published item to bindDetail. Tapping a number stores it in selectedPhone and opens
 * CallTypeDialogFragment; onOptionSelected then checks settings, places the call and records it in
 * call history. The star checkbox writes straight to the contacts provider and then notifies
 * starListener.
 */
package app.contact;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import app.callhistory.CallRecord;
import app.dial.ui.CallTypeDialogFragment;
import app.settings.data.PhoneDialer;
import app.settings.data.SettingsStore;
import app.calls.store.CallHistoryRepository;
import app.settings.ui.CallOption;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import jp.jallerex.smartfmc.R;

public class ContactDetailFragment
    extends Fragment
    implements CallTypeDialogFragment.CallSelectionListener
{
  /**
   * Callback fired after the starred flag has been written to the contacts provider;
   * ContactListFragment sets it to forward to its DetailClosedListener.
   */
  public interface StarChangedListener
  {
    void onStarChanged();
  }

  /**
   * Obtained from the activity's ViewModelProvider, so it is the same instance that
   * ContactListFragment filled in before opening this fragment.
   */
  public ContactDetailViewModel viewModel;
  public StarChangedListener starListener;
  /**
   * Number last tapped in the list, read by onOptionSelected once the call-type dialog answers;
   * null until a row is tapped.
   */
  public PhoneEntry selectedPhone;

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    FragmentActivity activity = Objects.requireNonNull(getActivity());
    viewModel = new ViewModelProvider(activity).get(ContactDetailViewModel.class);

    // The detail value must be set before this fragment is created, or requireNonNull throws; the
    // key is captured by both loader queries below.
    String lookupKey = Objects.requireNonNull(viewModel.detail.getValue()).lookupKey;

    LoaderManager.LoaderCallbacks loadPhones = new LoaderManager.LoaderCallbacks()
    {
      @Override
      public Loader<Cursor> onCreateLoader(int id, Bundle args)
      {
        // Selects phone data rows belonging to this contact, with the lookup key bound as a
        // selection argument; no sort order is given, so rows come in provider order.
        return new CursorLoader(getActivity(),
            ContactsContract.Data.CONTENT_URI,
            ContactQueries.DETAIL_PROJECTION,
            "mimetype = 'vnd.android.cursor.item/phone_v2' AND lookup = ?",
            new String[]{
                lookupKey
            },
            null);
      }

      @Override
      public void onLoadFinished(Loader loader, Object data)
      {
        // Positions 2, 3 and 4 of each row are read as number, type code and label; the type code
        // is read as a string and parsed so it can be compared with the Phone.TYPE_* constants.
        Cursor cursor = (Cursor) data;
        List<PhoneEntry> entryList = new ArrayList<>();
        while (cursor.moveToNext())
        {
          String number = cursor.getString(2);
          int typeNumber = Integer.parseInt(cursor.getString(3));
          String label = cursor.getString(4);
          PhoneEntry.PhoneType type = null;
          // Known codes map to their enum value; any other code, for example Phone.TYPE_OTHER or a
          // fax type, becomes OTHERS.
          switch (typeNumber)
          {
            case Phone.TYPE_CUSTOM:
            {
              type = PhoneEntry.PhoneType.CUSTOM;
              break;
            }
            case Phone.TYPE_HOME:
            {
              type = PhoneEntry.PhoneType.HOME;
              break;
            }
            case Phone.TYPE_MOBILE:
            {
              type = PhoneEntry.PhoneType.MOBILE;
              break;
            }
            case Phone.TYPE_WORK:
            {
              type = PhoneEntry.PhoneType.WORK;
              break;
            }
            default:
            {
              type = PhoneEntry.PhoneType.OTHERS;
              break;
            }
          }

          entryList.add(new PhoneEntry(number, type, label));
        }
        // With no phone rows the item keeps its existing details list. Otherwise the same
        // ContactItem is changed in place and set again, which makes LiveData notify its observers
        // so bindDetail runs with the new list.
        if (!entryList.isEmpty())
        {
          ContactItem value = viewModel.detail.getValue();
          Objects.requireNonNull(value).details = entryList;
          viewModel.detail.setValue(value);
        }
      }

      @Override
      public void onLoaderReset(Loader loader)
      {
      }
    };
    // IDs 0 and 1 keep the two loaders apart in this fragment's LoaderManager; initLoader reuses
    // an existing loader with the same ID instead of creating a new one.
    LoaderManager.getInstance(this).initLoader(0, null, loadPhones);

    // Load the starred flag of the contact.
    LoaderManager.LoaderCallbacks loadStarredStatus = new LoaderManager.LoaderCallbacks()
    {
      @Override
      public Loader<Cursor> onCreateLoader(int id, Bundle args)
      {
        return new CursorLoader(getActivity(),
            ContactsContract.Contacts.CONTENT_URI,
            ContactQueries.STARRED_PROJECTION,
            "lookup = ?",
            new String[]{
                lookupKey
            },
            null);
      }

      @Override
      public void onLoadFinished(Loader loader, Object data)
      {
        Cursor cursor = (Cursor) data;
        if (cursor.moveToNext())
        {
          // Only the first matching row is used: a value of 1 means starred and anything else
          // means not starred. No row leaves the flag unchanged.
          boolean starred = cursor.getInt(0) == 1;
          ContactItem value = viewModel.detail.getValue();
          Objects.requireNonNull(value).starred = starred;
          viewModel.detail.setValue(value);
        }
      }

      @Override
      public void onLoaderReset(Loader loader)
      {

      }
    };
    LoaderManager.getInstance(this).initLoader(1, null, loadStarredStatus);
  }

  /**
   * Copies a ContactItem into the views. Photo, phonetic name and company are written only when
   * non-null, so a null field leaves whatever the view already shows; an empty name shows a
   * placeholder string instead.
   */
  public static void bindDetail(ImageView photo,
                         TextView nameView,
                         TextView kanaView,
                         TextView compView,
                         CheckBox star,
                         View emptyNumberText,
                         ContactDetailAdapter adapter,
                         ContactItem detail)
  {
    if (detail.photo != null)
      photo.setImageBitmap(detail.photo);

    if (TextUtils.isEmpty(detail.name))
      nameView.setText(R.string.contact_info_detail_person_name_empty_text);
    else
      nameView.setText(detail.name);

    if (detail.phoneticName != null)
      kanaView.setText(detail.phoneticName);

    if (detail.company != null)
      compView.setText(detail.company);

    star.setChecked(detail.starred);

    // emptyNumberText is the fragment's root view, which is searched for the empty-number label.
    TextView emptyNumberView = emptyNumberText.findViewById(R.id.contact_info_detail_number_empty_text);
    final List<PhoneEntry> list = detail.details;
    // An empty list shows the label and leaves the adapter untouched; a non-empty list replaces
    // the adapter's data as a whole and hides the label.
    if (list.isEmpty())
    {
      emptyNumberView.setText(R.string.contact_info_detail_number_empty_text);
      emptyNumberView.setVisibility(View.VISIBLE);
    }
    else
    {
      adapter.details = list;
      adapter.notifyDataSetChanged();
      emptyNumberView.setVisibility(View.GONE);
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState)
  {
    View rootView = inflater.inflate(R.layout.fragment_contact_info_detail, container, false);

    // prepare views
    ImageView imageView = rootView.findViewById(R.id.contact_info_detail_person_image);
    TextView nameView = rootView.findViewById(R.id.contact_info_detail_person_name);
    TextView kanaView = rootView.findViewById(R.id.contact_info_detail_person_kana);
    TextView compView = rootView.findViewById(R.id.contact_info_detail_company_name);
    CheckBox starView = rootView.findViewById(R.id.contact_info_detail_star);

    RecyclerView recyclerView = rootView.findViewById(R.id.contact_info_detail_recyclerview);
    DividerItemDecoration itemDecoration = new DividerItemDecoration(
        Objects.requireNonNull(getContext()),
        DividerItemDecoration.VERTICAL);
    recyclerView.addItemDecoration(itemDecoration);
    LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
    recyclerView.setLayoutManager(layoutManager);
    // The adapter starts with an empty list and is filled by bindDetail when the observer fires.
    ContactDetailAdapter adapter = new ContactDetailAdapter(new ArrayList<PhoneEntry>())
    {
      @Override
      public void onDetailSelected(PhoneEntry item)
      {
        // Stored even when null, so onOptionSelected ignores a dialog answer that arrives with no
        // current selection.
        selectedPhone = item;
        if (item != null)
        {
          CallTypeDialogFragment dialogFragment = CallTypeDialogFragment.newInstance(item.number);
          // Shown in this fragment's child fragment manager under the tag CALL_DIALOG, with the
          // tapped number.
          dialogFragment.show(getChildFragmentManager(), "CALL_DIALOG");
        }
      }
    };
    recyclerView.setAdapter(adapter);

    // Observing with the view lifecycle owner stops updates when the view is destroyed; LiveData
    // also delivers the current value when the view starts, so the screen is bound at once.
    viewModel.detail.observe(
        getViewLifecycleOwner(),
        item -> bindDetail(imageView, nameView, kanaView, compView, starView, rootView, adapter, item));

    starView.setOnClickListener(this::onStarClicked);
    return rootView;
  }

  @Override
  public void onOptionSelected(PhoneDialer.DialMode mode, CallRecord.CallType callType, CallOption option)
  {
    // There is nothing to dial without a tapped number.
    if (selectedPhone == null)
      return;

    // A cellphone call skips the activation and PBX-number checks; every other mode needs both to
    // pass.
    if (mode == PhoneDialer.DialMode.CELLPHONE_CALL)
    {
      viewModel.placeCall(Objects.requireNonNull(getContext()), mode, selectedPhone.number, option);
      ((CallHistoryRepository) viewModel.callHistory).insertCallHistory(
          new CallRecord(selectedPhone.number, new Date(), callType));
      return;
    }

    // These casts hold because ContactDetailViewModel constructs the fields as SettingsStore and
    // CallHistoryRepository.
    if (((SettingsStore) viewModel.settings).hasActNumber() == false)
    {
      a.b.k.s.showNotActivatedNotice(getContext());
      return;
    }
    if (TextUtils.isEmpty(((SettingsStore) viewModel.settings).getPbxNumber()))
    {
      a.b.k.s.showNoPbxNumberNotice(getContext());
      return;
    }

    // Both paths place the call first and then log a record with the current time and the chosen
    // call type.
    viewModel.placeCall(Objects.requireNonNull(getContext()), mode, selectedPhone.number, option);
    ((CallHistoryRepository) viewModel.callHistory).insertCallHistory(
        new CallRecord(selectedPhone.number, new Date(), callType));
  }

  /**
   * Click handler for the star checkbox. When it runs, the checkbox already shows its new state,
   * and that state is written as STARRED for the contacts rows with this lookup key. The
   * ContactItem in the view model is not changed here.
   */
  public void onStarClicked(View view)
  {
    CheckBox star = (CheckBox) view;
    boolean starred = star.isChecked();
    Context context = getContext();
    ContactItem detail = Objects.requireNonNull(viewModel.detail.getValue());
    ContentValues values = new ContentValues();
    values.put(ContactsContract.Contacts.STARRED, starred);
    context.getContentResolver().update(
        ContactsContract.Contacts.CONTENT_URI,
        values,
        "lookup=?",
        new String[] {detail.lookupKey});

    // The listener is copied to a local and checked for null, so the callback is optional.
    StarChangedListener listener = starListener;
    if (listener != null)
      listener.onStarChanged();
  }

}
