package app.contact;

import a.k.d.FragmentManager;
import a.k.d.FragmentTransaction;
import a.m.ViewModelProvider;
import a.n.a.LoaderManager;
import a.n.b.b_2;
import a.n.b.c_2;
import a.p.d.l;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Looper;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import jp.jallerex.smartfmc.R;

/**
 * Starred contacts, organizations and photos load one after another, and the list is built only
 * after all three arrive.
 */
public class FavoritesFragment extends Fragment {
    public interface CursorCallback { void onCursorLoaded(Cursor cursor); }

    public FavoritesViewModel viewModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_favorites, container, false);

        RecyclerView recyclerView = v.findViewById(R.id.favorites_list_recyclerview);
        recyclerView.addItemDecoration(new l(Objects.requireNonNull(o()), 1));
        recyclerView.setLayoutManager(new LinearLayoutManager(o()));

        ContactListAdapter adapter = new ContactListAdapter(new ArrayList<>()) {
            @Override
            public void onContactSelected(ContactItem contact) {
                // The current query and shown list are saved so they can be restored when
                // returning from the detail screen.
                viewModel.pendingResult =
                        new SearchResult(viewModel.searchQuery, viewModel.contactsLiveData.d());

                ContactDetailViewModel detailViewModel =
                        new ViewModelProvider(Objects.requireNonNull(FavoritesFragment.this.l())).a(ContactDetailViewModel.class);
                detailViewModel.detail.k(contact);

                ContactDetailFragment fragment = new ContactDetailFragment();
                // Closing the detail marks the list stale, so the next photo load rebuilds it.
                fragment.onBackCallback = this::onDetailClosed;
                FragmentManager fm = FavoritesFragment.this.Y().o();
                FragmentTransaction ft = new a.k.d.a_2(fm);
                ft.c(null);
                ft.f(R.id.main_fragment_holder, fragment);
                ft.d();
            }

            public void onDetailClosed() {
                viewModel.needsReload = true;
            }
        };
        recyclerView.setAdapter(adapter);

        // viewModel is assigned in H(), which must run before this view is created.
        viewModel.contactsLiveData.f(y(), contacts -> showFavorites(v, recyclerView, adapter, contacts));

        // Loader ids 0, 1 and 2 are distinct, so each restart replaces only its own loader.
        startContactLoader(0, new b_2(
                        l(),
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
    public void H(Bundle savedInstanceState) {
        super.H(savedInstanceState);

        // Scoped to the activity, so cursors, list and search state survive this fragment being
        // replaced.
        viewModel = new ViewModelProvider(Objects.requireNonNull(l())).a(FavoritesViewModel.class);
    }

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
            // The adapter keeps this list itself, not a copy.
            adapter.contacts = contacts;
            // notify the adapter's observers that the data set changed
            adapter.a_4.b();
        }
    }

    public void onStarredLoaded(Cursor cursor) {
        viewModel.starredContactsCursor = cursor;
        startContactLoader(1, ContactQueries.createOrganizationLoader(l()), this::onOrganizationLoaded);
    }

    public void onOrganizationLoaded(Cursor cursor) {
        viewModel.organizationCursor = cursor;
        startContactLoader(2, ContactQueries.createPhotoLoader(l()), this::onPhotoLoaded);
    }

    public void onPhotoLoaded(Cursor cursor) {
        viewModel.photoCursor = cursor;
        // Once built, the list is reused; fresh cursors are stored but ignored until needsReload
        // is set.
        if (viewModel.contacts == null || viewModel.needsReload) {
            viewModel.contacts = new ContactListBuilder().buildContactList(
                    viewModel.starredContactsCursor,
                    viewModel.organizationCursor,
                    viewModel.photoCursor
            );
        }

        // While a search is active the full list is not pushed, so filtered results stay on
        // screen.
        if (TextUtils.isEmpty(viewModel.searchQuery)) {
            viewModel.contactsLiveData.k(viewModel.contacts);
        }
        viewModel.needsReload = false;
    }

    // restarts the loader with the given id, replacing any existing one
    public final void startContactLoader(int id, b_2 loader, CursorCallback callback) {
        LoaderManager manager = LoaderManager.b(this);
        LoaderManager.a_3 callbacks = new LoaderManager.a_3() {
            @Override
            public c_2<Cursor> b(int id, Bundle args) {
                return loader;
            }

            @Override
            public void a(c_2 loader, Object data) {
                Cursor cursor = (Cursor) data;
                callback.onCursorLoaded(cursor);
            }

            @Override
            public void c(c_2 loader) {}
        };

        a.n.a.b_2 managerImpl = (a.n.a.b_2) manager;
        // Restarting from inside a loader's creation callback is refused, matching the manager's
        // own rule.
        if (managerImpl.b_4.d) {
            throw new IllegalStateException("Called while creating a loader");
        }
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw new IllegalStateException("restartLoader must be called on the main thread");
        }
        a.n.a.b_2.a_2 existing = managerImpl.b_4.c.e(id, null);
        // Any existing loader for this id is handed over so the manager can replace it.
        managerImpl.d(id, null, callbacks, existing != null ? existing.l(false) : null);
    }
}
