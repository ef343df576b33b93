/*
 * Shows the user's starred contacts and opens a detail screen when one is tapped. Data arrives
 * through a chain of three loaders: starred contacts (id 0), then organization rows (id 1), then
 * photo rows (id 2), each started from the previous one's callback. The last step builds the
 * ContactItem list with ContactListBuilder, caches it in the activity-scoped FavoritesViewModel,
 * and publishes it to contactsLiveData unless a search query is set. The view observes
 * contactsLiveData, and showFavorites switches between an empty message and the list.
 */
package app.contact;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import jp.jallerex.smartfmc.R;

public class FavoritesFragment extends Fragment {
    /**
     * Lets startContactLoader hand each finished cursor to the next step of the chain.
     */
    public interface CursorCallback { void onCursorLoaded(Cursor cursor); }

    public FavoritesViewModel viewModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_favorites, container, false);

        RecyclerView recyclerView = v.findViewById(R.id.favorites_list_recyclerview);
        recyclerView.addItemDecoration(new DividerItemDecoration(Objects.requireNonNull(getContext()), DividerItemDecoration.VERTICAL));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        ContactListAdapter adapter = new ContactListAdapter(new ArrayList<>()) {
            @Override
            public void onContactSelected(ContactItem contact) {
                // The current query and the displayed list are saved as a pendingResult, so
                // consumePendingResult can restore both later.
                viewModel.pendingResult =
                        new SearchResult(viewModel.searchQuery, viewModel.contactsLiveData.getValue());

                // The tapped contact is handed to the detail screen through an activity-scoped
                // ContactDetailViewModel rather than fragment arguments.
                ContactDetailViewModel detailViewModel =
                        new ViewModelProvider(Objects.requireNonNull(FavoritesFragment.this.getActivity())).get(ContactDetailViewModel.class);
                detailViewModel.detail.setValue(contact);

                ContactDetailFragment fragment = new ContactDetailFragment();
                // A star change in the detail marks the list stale, so the next photo load rebuilds it.
                fragment.starListener = this::onDetailClosed;
                FragmentManager fm = FavoritesFragment.this.requireActivity().getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                // Because of the back stack entry, Back returns to this fragment; its view is then
                // recreated and the loader chain runs again.
                ft.addToBackStack(null);
                ft.replace(R.id.main_fragment_holder, fragment);
                ft.commit();
            }

            public void onDetailClosed() {
                viewModel.needsReload = true;
            }
        };
        recyclerView.setAdapter(adapter);

        // viewModel is assigned in onCreate(), which must run before this view is created.
        viewModel.contactsLiveData.observe(getViewLifecycleOwner(), contacts -> showFavorites(v, recyclerView, adapter, contacts));

        // Loader ids 0, 1 and 2 are distinct, so each restart replaces only its own loader.
        // The later steps of an earlier chain are dropped, so the list is built from new cursors.
        LoaderManager.getInstance(this).destroyLoader(1);
        LoaderManager.getInstance(this).destroyLoader(2);
        // Step 0 of the chain keeps only contacts whose starred column equals '1'; its result
        // triggers step 1.
        startContactLoader(0, new CursorLoader(
                        getActivity(),
                        ContactsContract.Contacts.CONTENT_URI,
                        ContactQueries.CONTACT_PROJECTION,
                        "starred= '1'",
                        null,
                        null),
                this::onStarredLoaded
                );

        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Scoped to the activity, so cursors, the cached list and search state survive this
        // fragment being replaced and recreated.
        viewModel = new ViewModelProvider(Objects.requireNonNull(getActivity())).get(FavoritesViewModel.class);
    }

    /**
     * With an empty list, adapter.contacts is not replaced; the list is only hidden. INVISIBLE
     * keeps its layout space, whereas GONE would not.
     */
    public static void showFavorites(View v, RecyclerView recyclerView, ContactListAdapter adapter, List<ContactItem> contacts) {
        TextView emptyText = v.findViewById(R.id.favorite_list_empty_text);
        if (contacts.isEmpty()) {
            recyclerView.setVisibility(View.INVISIBLE);
            emptyText.setText(R.string.favorite_list_empty_text);
            emptyText.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.INVISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            adapter.contacts = contacts;
            // notify the adapter's observers that the data set changed
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The cursor is kept for the final build, and step 1 starts only after step 0 delivers it.
     */
    public void onStarredLoaded(Cursor cursor) {
        viewModel.starredContactsCursor = cursor;
        startContactLoader(1, ContactQueries.createOrganizationLoader(getActivity()), this::onOrganizationLoaded);
    }

    public void onOrganizationLoaded(Cursor cursor) {
        viewModel.organizationCursor = cursor;
        startContactLoader(2, ContactQueries.createPhotoLoader(getActivity()), this::onPhotoLoaded);
    }

    public void onPhotoLoaded(Cursor cursor) {
        viewModel.photoCursor = cursor;
        // The list is rebuilt only when nothing is cached yet or a star change set needsReload;
        // otherwise the cached list is reused, even though fresh cursors were just stored. For
        // example, on the first load contacts is null, so the list is built. Returning from the
        // detail without a star change reuses the cache.
        if (viewModel.contacts == null || viewModel.needsReload) {
            viewModel.contacts = new ContactListBuilder().buildContactList(
                    viewModel.starredContactsCursor,
                    viewModel.organizationCursor,
                    viewModel.photoCursor
            );
        }

        // While a search query is set, the full list is not published, so the search results stay
        // on screen.
        if (TextUtils.isEmpty(viewModel.searchQuery)) {
            viewModel.contactsLiveData.setValue(viewModel.contacts);
        }
        // The flag is cleared after every completed chain, so one star change causes one rebuild.
        viewModel.needsReload = false;
    }

    // restarts the loader with the given id, replacing any existing one
    public final void startContactLoader(int id, CursorLoader loader, CursorCallback callback) {
        LoaderManager manager = LoaderManager.getInstance(this);
        // onCreateLoader ignores its id and returns the loader built by the caller. onLoaderReset
        // does nothing.
        LoaderManager.LoaderCallbacks callbacks = new LoaderManager.LoaderCallbacks() {
            @Override
            public Loader<Cursor> onCreateLoader(int id, Bundle args) {
                return loader;
            }

            @Override
            public void onLoadFinished(Loader loader, Object data) {
                Cursor cursor = (Cursor) data;
                callback.onCursorLoaded(cursor);
            }

            @Override
            public void onLoaderReset(Loader loader) {}
        };

        // restartLoader drops any loader with the same id, along with its pending result, then
        // starts this one. A CursorLoader reloads when the provider data changes, and each new
        // result restarts the later steps of the chain.
        manager.restartLoader(id, null, callbacks);
    }
}
