/*
 * Lists all contacts and opens ContactDetailFragment for a tapped one. onCreate starts a chain of
 * three cursor loads: the arrival of the contacts cursor starts the organization load, and its
 * arrival starts the photo load. Only the photo callback combines the three cursors held in
 * ContactListViewModel into the sorted contact list. That list is published through contactsLive,
 * which onCreateView observes and renders with showContacts. Before the detail screen opens, the
 * current search is saved in the view model so it can be restored.
 */
package app.contact;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import jp.jallerex.smartfmc.R;

public class ContactListFragment
    extends Fragment
{
  public ContactListViewModel viewModel;
  /**
   * Set by the owner; fired when the opened detail fragment reports a star change.
   */
  public DetailClosedListener detailClosedListener;

  public interface CursorListener
  {
    void onLoaded(Cursor data);
  }

  /**
   * Wraps a prebuilt CursorLoader in callbacks that hand each delivered cursor to onLoad.
   * initLoader calls onCreateLoader only when no loader with this ID exists, so for an existing ID
   * the passed loader is not used and the existing one delivers instead.
   */
  public final void loadCursor(int id, CursorLoader loader, CursorListener onLoad)
  {
    LoaderManager.LoaderCallbacks callbacks = new LoaderManager.LoaderCallbacks()
    {
      @Override
      public Loader<Cursor> onCreateLoader(int id, Bundle args)
      {
        return loader;
      }

      @Override
      public void onLoadFinished(Loader loader, Object data)
      {
        Cursor cursor = (Cursor) data;
        onLoad.onLoaded(cursor);
      }

      @Override
      public void onLoaderReset(Loader loader)
      {
      }
    };
    LoaderManager.getInstance(this).initLoader(id, null, callbacks);
  }

  public void onPhotosLoaded(Cursor data)
  {
    final ContactListViewModel viewModel = this.viewModel;
    // The view model keeps all three cursors because ContactListBuilder reads them together; this
    // callback is the last step of the chain, so contactCursor and orgCursor are already set.
    viewModel.photoCursor = data;

    // Build the contact list only once.
    if (viewModel.contacts == null)
      viewModel.contacts = new ContactListBuilder().buildContactList(
          viewModel.contactCursor,
          viewModel.orgCursor,
          viewModel.photoCursor);

    // A later delivery replaces photoCursor but only republishes the list that is already built.
    // While a search is shown its results stay, as in FavoritesFragment.
    if (TextUtils.isEmpty(viewModel.searchQuery))
      viewModel.contactsLive.setValue(viewModel.contacts);
  }

  /**
   * Second step: keeps the organization cursor and starts the photo load under ID 2.
   */
  public void onOrganizationsLoaded(Cursor cursor)
  {
    viewModel.orgCursor = cursor;
    CursorListener listener = this::onPhotosLoaded;
    loadCursor(2, ContactQueries.createPhotoLoader(getActivity()), listener);
  }

  /**
   * First step: keeps the contacts cursor and starts the organization load under ID 1, selecting
   * only organization data rows.
   */
  public void onContactsLoaded(Cursor cursor)
  {
    viewModel.contactCursor = cursor;
    CursorListener listener = this::onOrganizationsLoaded;
    loadCursor(1, new CursorLoader(getActivity(),
        ContactsContract.Data.CONTENT_URI,
        ContactQueries.ORGANIZATION_PROJECTION,
        "mimetype = 'vnd.android.cursor.item/organization'",
        null,
        null), listener);
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    FragmentActivity activity = Objects.requireNonNull(getActivity());
    viewModel = new ViewModelProvider(activity).get(ContactListViewModel.class);

    // ID 0 starts the chain; IDs 0, 1 and 2 must stay distinct because all three share this
    // fragment's LoaderManager.
    Uri contentUri = ContactsContract.Contacts.CONTENT_URI;
    String[] projection = ContactQueries.CONTACT_PROJECTION;
    CursorLoader loader = new CursorLoader(
        getActivity(),
        contentUri,
        projection,
        null,
        null,
        null);

    loadCursor(0, loader, this::onContactsLoaded);
  }

  /**
   * An empty list shows the empty text and makes the list INVISIBLE, so it keeps its layout space;
   * otherwise the adapter's list is replaced and redrawn. contactsLive starts as an empty list, so
   * the empty text shows until the first built list is published.
   */
  public static void showContacts(View root, RecyclerView recyclerView, ContactListAdapter adapter, List<ContactItem> value)
  {
    TextView emptyText = root.findViewById(R.id.contact_info_empty_text);
    if (value.isEmpty())
    {
      emptyText.setText(R.string.contact_info_empty_text);
      emptyText.setVisibility(View.VISIBLE);
      recyclerView.setVisibility(View.INVISIBLE);
    }
    else
    {
      emptyText.setVisibility(View.GONE);
      recyclerView.setVisibility(View.VISIBLE);
      adapter.contacts = value;
      adapter.notifyDataSetChanged();
    }
  }
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState)
  {
    View rootView = inflater.inflate(R.layout.fragment_contact_info_list, container, false);
    RecyclerView recyclerView = rootView.findViewById(R.id.contact_info_recyclerview);
    DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(
        Objects.requireNonNull(getContext()),
        DividerItemDecoration.VERTICAL);
    recyclerView.addItemDecoration(dividerItemDecoration);
    LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
    recyclerView.setLayoutManager(layoutManager);
    ContactListAdapter adapter = new ContactListAdapter(new ArrayList<>())
    {
      // Saves the current query and the displayed results as pendingSearch, which
      // consumePendingResult later restores, then opens the detail screen for the tapped contact.
      @Override
      public void onContactSelected(ContactItem contact)
      {
        // Save the current search so it can be restored.
        viewModel.pendingSearch = new SearchResult(
            viewModel.searchQuery,
            viewModel.contactsLive.getValue()
        );

        // Populate the detail view model and engage.
        ViewModelProvider provider = new ViewModelProvider(Objects.requireNonNull(getActivity()));
        ContactDetailViewModel detail = provider.get(ContactDetailViewModel.class);
        // The detail value must be set before the fragment is created, because
        // ContactDetailFragment.onCreate reads it with requireNonNull.
        detail.detail.setValue(contact);

        ContactDetailFragment detailFragment = new ContactDetailFragment();
        // The star callback is forwarded to detailClosedListener, which is read at call time, so a
        // listener set later is still used.
        detailFragment.starListener = () ->
        {
          DetailClosedListener listener = detailClosedListener;
          if (listener != null)
          {
            listener.onDetailClosed();
          }
        };

        // To back stack.
        FragmentManager fm = requireActivity().getSupportFragmentManager();
        // Replacing the main holder in a transaction added to the back stack lets Back return to
        // this list.
        FragmentTransaction ft = fm.beginTransaction();
        ft.addToBackStack(null);
        ft.replace(R.id.main_fragment_holder, detailFragment);
        ft.commit();
      }
    };
    recyclerView.setAdapter(adapter);

    // Bound to the view lifecycle, so a recreated view observes again and receives the current
    // list at once.
    viewModel.contactsLive.observe(
        getViewLifecycleOwner(),
        contacts -> showContacts(rootView, recyclerView, adapter, contacts));
    return rootView;
  }

  public interface DetailClosedListener
  {
    void onDetailClosed();
  }
}
