/*
 * Hosts the main screen. Unless the intent extra skips it, creation first routes to a start or
 * initial-settings screen. Otherwise it builds a toolbar and a bottom navigation bar whose tabs
 * swap fragments in one holder. The three contact-related tabs need three permissions first, and
 * the request result comes back through onRequestPermissionsResult, which reselects the tab once
 * they are granted. The toolbar's search and delete-history items follow the selected tab and the
 * back stack, and search text goes to the FavoritesSearch view model stored by the contacts or
 * favorites tab. Creation may also show a blocking number-mismatch dialog and start an
 * asynchronous update check.
 */
package jp.jallerex.smartfmc.shared;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CallLog;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.PreferenceManager;

import app.callhistory.CallHistoryFragment;
import app.callhistory.CallHistoryListViewModel;
import app.command.CommandListFragment;
import app.contact.ContactListFragment;
import app.contact.ContactListViewModel;
import app.contact.FavoritesFragment;
import app.contact.FavoritesSearch;
import app.contact.FavoritesViewModel;
import app.dial.ui.DialFragment;
import app.settings.data.DialogViewModel;
import app.settings.data.SettingsStore;
import app.settings.data.SimpleDialogFragment;
import app.settings.data.UpdateCheckResponseHandler;
import app.api.callback.UpdateCheckCallback;
import app.calls.store.CallHistoryRepository;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.ArrayList;

import jp.jallerex.smartfmc.R;
import jp.jallerex.smartfmc.initial.InitialSettingsActivity;
import jp.jallerex.smartfmc.setting.SettingsActivity;
import jp.jallerex.smartfmc.start.StartActivity;

public class MainActivity extends AppCompatActivity {

    /**
     * Both menu items stay null until onCreateOptionsMenu runs, which can be after onCreate has
     * already selected the first tab; onBottomNavigationItemSelected therefore checks them for
     * null.
     */
    public MenuItem searchMenuItem = null;
    public MenuItem deleteHistoryMenuItem = null;
    /**
     * Holds the view model of whichever of the contacts or favorites tabs was shown last, so
     * search text and pending queries go to that tab. It is null until one of those tabs opens.
     */
    public FavoritesSearch viewModel;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This local shadows the field of the same name, so inside onCreate the field is reached
        // as this.viewModel, as the back stack listener does.
        final DialogViewModel viewModel = new ViewModelProvider(this).get(DialogViewModel.class);


        Intent intent = getIntent();
        // When the extra is true, the activation and setup checks below are skipped and the main
        // screen is built directly.
        boolean skipStartupChecks = intent.getBooleanExtra("QFyiZtDreL7upFtFjihu", false);

        // アクティベーションチェック
        SettingsStore settingsStore = (SettingsStore) viewModel.settingsStore;
        // With no activation number the user goes to StartActivity. With one, but with the boolean
        // preference below still false, the user goes to InitialSettingsActivity. Either way this
        // activity finishes and returns before any layout is set.
        if (!skipStartupChecks) {
            if (settingsStore.hasActNumber()) {
                if (!PreferenceManager.getDefaultSharedPreferences(settingsStore.context).getBoolean("UeDkUuvY6bHDpEc9pV6e", false)) {
                    startActivity(new Intent(this, InitialSettingsActivity.class));
                    finish();
                    return;
                }
            } else {
                startActivity(new Intent(this, StartActivity.class));
                finish();
                return;
            }
        }

        setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.main_toolbar);
        setSupportActionBar(toolbar);

        final FragmentManager fragmentManager = getSupportFragmentManager();
        // Runs after each back stack change. The up arrow shows only while entries exist. At the
        // root of the history tab delete-history is shown, and at the root of contacts or
        // favorites search is shown.
        fragmentManager.addOnBackStackChangedListener(() -> {
            int backStackEntryCount = fragmentManager.getBackStackEntryCount();
            boolean shouldShowUp = backStackEntryCount != 0;
            getSupportActionBar().setDisplayHomeAsUpEnabled(shouldShowUp);

            boolean isEnableHistoryDialog = fragmentManager.getBackStackEntryCount() == 0 && bottomNavigationView.getSelectedItemId() == R.id.bottom_navigation_history;

            deleteHistoryMenuItem.setVisible(isEnableHistoryDialog);

            // 検索メニュー
            boolean isEnableSearch = (fragmentManager.getBackStackEntryCount() == 0 && (bottomNavigationView.getSelectedItemId() == R.id.bottom_navigation_contacts || bottomNavigationView.getSelectedItemId() == R.id.bottom_navigation_favorites));
            searchMenuItem.setVisible(isEnableSearch);
            // An expanded search view is collapsed once search no longer applies, for example
            // after a fragment is pushed onto the back stack.
            if (!isEnableSearch && searchMenuItem.isActionViewExpanded()) {
                searchMenuItem.collapseActionView();
            }

            // On returning to a contacts or favorites root, a query saved in the view model is
            // restored: the search view is expanded and filled without submitting. A saved empty
            // string is still consumed but leaves search collapsed.
            if (isEnableSearch && this.viewModel.hasPendingResult()) {
                String search = this.viewModel.consumePendingResult();
                if (!TextUtils.isEmpty(search)) {
                    searchMenuItem.expandActionView();
                    ((SearchView) searchMenuItem.getActionView()).setQuery(search, false);
                }
            }
        });

        // The listener is attached before the first selection, so selecting the dial tab here
        // already places DialFragment in the holder.
        bottomNavigationView = findViewById(R.id.bottom_navigation);
        bottomNavigationView.setOnNavigationItemSelectedListener(this::onBottomNavigationItemSelected);
        bottomNavigationView.setSelectedItemId(R.id.bottom_navigation_dial);

        Context appContext = getApplicationContext();

        /*
         * 番号の一致チェック
         */
        String actNumber = settingsStore.getActNumber();

        // The dialog appears only when a stored number exists, differs from the fixed number
        // listed, and differs from a.b.k.s.g0's result. It cannot be cancelled, and OK runs
        // showDeleteDialogOk.
        if (!TextUtils.isEmpty(actNumber) && !"09012345678".equals(actNumber) && !actNumber.equals(a.b.k.s.g0(appContext))) {
            DialogInterface.OnClickListener onPositiveClickListener = (dialog, which) -> showDeleteDialogOk(viewModel, dialog, which);
            new AlertDialog.Builder(this)
                .setMessage(R.string.dialog_fragment_phone_number_changed_message)
                .setPositiveButton(R.string.dialog_fragment_button_label_text_ok, onPositiveClickListener)
                .setCancelable(false)
                .show();
        }

        /*
         * バージョンチェック。
         */
        DialogViewModel.DialogCallback updateAvailableListener = this::showUpdateDialog;
        long currentTimeMillis = System.currentTimeMillis();
        long lastCheckedTime = PreferenceManager.getDefaultSharedPreferences(settingsStore.context).getLong("jw9WykRdGP8Yx6h2HQvD", 0L);
        boolean needsVersionCheck = false;
        // A stored time of zero means none was recorded, so the current time is saved and no check
        // runs on this launch. Otherwise the 14 days are 14 × 24 × 60 × 60 × 1000 = 1209600000 ms.
        // For example, 15 days later the difference is 1296000000 ms, so a check runs.
        if (lastCheckedTime == 0L) {
            settingsStore.saveLastUpdateCheck();
        } else if (currentTimeMillis - lastCheckedTime > 1209600000L) {
            // 前回から14日を超えたら確認する
            needsVersionCheck = true;
        }
        if (needsVersionCheck) {
            String deviceNumber = a.b.k.s.g0(appContext);
            // The handler gets updateAvailableListener, which calls showUpdateDialog. enqueue runs
            // the request asynchronously, so onCreate returns before any response.
            UpdateCheckResponseHandler responseHandler = new UpdateCheckResponseHandler(viewModel, appContext, updateAvailableListener);
            a.b.k.s.apiService().updateCheck("SmartFMC Pro Android", deviceNumber, a.b.k.s.versionName(appContext))
                    .enqueue(new UpdateCheckCallback(responseHandler, appContext));
        }

    }

    public BottomNavigationView bottomNavigationView;
    /**
     * Returns false while permissions are missing, so the bar keeps its previous tab. The
     * permission result later reselects this tab through selectTabIfGranted. Codes 500, 501 and
     * 502 stand for history, contacts and favorites and must match onRequestPermissionsResult.
     */
    public boolean onBottomNavigationItemSelected(MenuItem item) {
        // Collapsing clears the search of the tab being left, before viewModel turns to the new tab.
        if (searchMenuItem != null) searchMenuItem.collapseActionView();
        switch (item.getItemId()) {
            case R.id.bottom_navigation_history:
                if (lacksContactsPermissions()) {
                    requestContactsPermissions(500);
                    return false;
                }
                showHistoryFragment();
                break;
            case R.id.bottom_navigation_favorites:
                if (lacksContactsPermissions()) {
                    requestContactsPermissions(502);
                    return false;
                }
                showFavoritesFragment();
                break;
            case R.id.bottom_navigation_contacts:
                if (lacksContactsPermissions()) {
                    requestContactsPermissions(501);
                    return false;
                }
                showContactsFragment();
                break;
            case R.id.bottom_navigation_commands:
                popAllBackStack(getSupportFragmentManager());
                getSupportFragmentManager().beginTransaction().replace(R.id.main_fragment_holder, new CommandListFragment()).commit();
                break;
            case R.id.bottom_navigation_dial:
                popAllBackStack(getSupportFragmentManager());
                getSupportFragmentManager().beginTransaction().replace(R.id.main_fragment_holder, new DialFragment()).commit();
                break;
        }

        // Visibility is also set here because replacing a root fragment when the back stack is
        // already empty causes no back stack change, so the listener in onCreate would not run.
        boolean showSearch = item.getItemId() == R.id.bottom_navigation_contacts || item.getItemId() == R.id.bottom_navigation_favorites;
        boolean showDeleteHistory = item.getItemId() == R.id.bottom_navigation_history;

        if (searchMenuItem != null) {
            searchMenuItem.setVisible(showSearch);
            searchMenuItem.collapseActionView();
        }
        if (deleteHistoryMenuItem != null) {
            deleteHistoryMenuItem.setVisible(showDeleteHistory);
        }

        return true;
    }

    /**
     * The request code tells the result handler which tab asked.
     */
    public final void requestContactsPermissions(int requestCode) {
        requestPermissions(new String[]{
                Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.WRITE_CALL_LOG,
        },requestCode);
    }

    /**
     * True when any one of the three is not granted, so a tab opens only when all three are
     * granted.
     */
    public final boolean lacksContactsPermissions() {
        return checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED
                || checkSelfPermission(Manifest.permission.WRITE_CONTACTS) != PackageManager.PERMISSION_GRANTED
                || checkSelfPermission(Manifest.permission.WRITE_CALL_LOG) != PackageManager.PERMISSION_GRANTED;
    }

    /**
     * popBackStack is asynchronous: each call only queues a pop, and the pops run ahead of a
     * transaction that is committed afterwards.
     */
    public final void popAllBackStack(FragmentManager fragmentManager) {
        int backStackEntryCount = fragmentManager.getBackStackEntryCount();
        for (int i = 0; i < backStackEntryCount; i++) {
            fragmentManager.popBackStack();
        }
    }

    /**
     * Set as the contact list's detail-closed listener. ViewModelProvider returns the same
     * activity-scoped FavoritesViewModel that the favorites tab gets, so the flag reaches that
     * tab's instance.
     */
    public void enableViewModelFlag() {
        FavoritesViewModel viewModel = new ViewModelProvider(this).get(FavoritesViewModel.class);
        viewModel.needsReload = true;
    }

    public final void showHistoryFragment() {
        popAllBackStack(getSupportFragmentManager());
        getSupportFragmentManager().beginTransaction().replace(R.id.main_fragment_holder, new CallHistoryFragment()).commit();
    }

    public final void showContactsFragment() {
        // The field is reassigned before the fragment is shown, so later search text goes to the
        // contact list view model.
        viewModel = new ViewModelProvider(this).get(ContactListViewModel.class);
        popAllBackStack(getSupportFragmentManager());
        ContactListFragment fragment = new ContactListFragment();
        fragment.detailClosedListener = this::enableViewModelFlag;
        getSupportFragmentManager().beginTransaction().replace(R.id.main_fragment_holder, fragment).commit();
    }

    public final void showFavoritesFragment() {
        // From here on, search text goes to the favorites view model.
        viewModel = new ViewModelProvider(this).get(FavoritesViewModel.class);
        popAllBackStack(getSupportFragmentManager());
        getSupportFragmentManager().beginTransaction().replace(R.id.main_fragment_holder, new FavoritesFragment()).commit();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            // Pops one entry. The back stack listener then updates the up arrow and the menu
            // items.
            case android.R.id.home:
                getSupportFragmentManager().popBackStack();

                return true;
            case R.id.option_menu_setting:
                startActivity(new Intent(this, SettingsActivity.class));
                return true;
            case R.id.option_menu_delete_history:
                CallHistoryListViewModel callHistoryListViewModel = new ViewModelProvider(this).get(CallHistoryListViewModel.class);
                // Deletion is offered only when both lists are non-null and at least one is
                // non-empty. If either list is still null, the toast reports that there is nothing
                // to delete.
                boolean hasCallHistories = callHistoryListViewModel.callHistory.getValue() != null
                        && callHistoryListViewModel.callHistoryLiveData.getValue() != null
                        && (!callHistoryListViewModel.callHistory.getValue().isEmpty()
                        || !callHistoryListViewModel.callHistoryLiveData.getValue().isEmpty());
                if (!hasCallHistories) {
                    Toast.makeText(this, R.string.call_history_message_no_call_histories_to_delete, Toast.LENGTH_SHORT).show();
                    return true;
                }
                SimpleDialogFragment fragment = SimpleDialogFragment.newInstance(
                        "",
                        getString(R.string.call_history_delete_all_histories_dialog_message),
                        getString(R.string.call_history_delete_all_histories_dialog_ok_button_label),
                        getString(R.string.call_history_delete_all_histories_dialog_cancel_button_label)
                );

                // Deletion runs only on a positive answer and acts on the activity-scoped view
                // model captured here.
                fragment.positiveCallback = () -> deleteAllCallHistories(callHistoryListViewModel);
                fragment.show(getSupportFragmentManager(), "DELETE_ALL_HISTORIES");
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Passes the results of the tabs' own requests (call, call log) on to their fragments.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any other code is only passed to super.
        switch (requestCode) {
            case 500:
                selectTabIfGranted(grantResults, R.id.bottom_navigation_history);
                break;
            case 501:
                selectTabIfGranted(grantResults, R.id.bottom_navigation_contacts);
                break;
            case 502:
                selectTabIfGranted(grantResults, R.id.bottom_navigation_favorites);
                break;
        }
    }

    public final void selectTabIfGranted(@NonNull int[] grantResults, int selectItem) {
        // The tab opens only when all three permissions that the tab checks are granted. An empty
        // array, for example from a cancelled request, counts as denied.
        if (grantResults.length > 0 && !lacksContactsPermissions()) {
            // Reselecting runs onBottomNavigationItemSelected again, which now passes the
            // permission check and shows the tab.
            bottomNavigationView.setSelectedItemId(selectItem);
        } else {
            Toast.makeText(this, getString(R.string.main_message_needs_contacts_permissions), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Initial visibility follows the tab chosen in onCreate, because the navigation listener
        // may have run before these items existed.
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.main_toolbar_menu, menu);
        searchMenuItem = menu.findItem(R.id.option_menu_search);
        deleteHistoryMenuItem = menu.findItem(R.id.option_menu_delete_history);
        SearchView searchView = (SearchView) searchMenuItem.getActionView();
        searchView.setIconifiedByDefault(true);
        searchView.setQueryHint(getString(R.string.main_option_menu_search_hint));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Every change, including clearing the field, goes to the current viewModel.
                // Returning false leaves the default SearchView handling in place.
                viewModel.search(newText);
                return false;
            }
        });

        if (bottomNavigationView.getSelectedItemId() != R.id.bottom_navigation_contacts
                && bottomNavigationView.getSelectedItemId() != R.id.bottom_navigation_favorites) {
            searchMenuItem.setVisible(false);
        }

        if (bottomNavigationView.getSelectedItemId() != R.id.bottom_navigation_history) {
            deleteHistoryMenuItem.setVisible(false);
        }
        return true;
    }

    /**
     * Clears every entry in the default preferences, including the keys onCreate reads from them,
     * then finishes. apply writes asynchronously.
     */
    public void showDeleteDialogOk(DialogViewModel viewModel, DialogInterface dialog, int which) {
        SettingsStore settingsStore = (SettingsStore) viewModel.settingsStore;
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(settingsStore.context);
        pref.edit().clear().apply();
        finish();
    }

    public void showUpdateDialog() {
        // The positive button opens the URL from the string resource; the negative one hands off
        // to a.b.k.s.showUpdateLaterMessage. The dialog cannot be cancelled, so the user must pick
        // one of the two.
        DialogInterface.OnClickListener onUpdateDialogPositiveButtonClickListener = (dialog, which) -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.dialog_fragment_exist_update_apk_url))));
        DialogInterface.OnClickListener onUpdateDialogNegativeButtonClickListener = (dialog, which) -> a.b.k.s.showUpdateLaterMessage(this);
        new AlertDialog.Builder(this)
            .setMessage(R.string.dialog_fragment_exist_update_message)
            .setPositiveButton(R.string.dialog_fragment_button_label_text_download_now, onUpdateDialogPositiveButtonClickListener)
            .setNegativeButton(R.string.dialog_fragment_button_label_text_download_after, onUpdateDialogNegativeButtonClickListener)
            .setCancelable(false)
            .show();
    }

    /**
     * Deletes every row of the device call log, then empties the in-memory list at once so the
     * screen clears. It then runs the repository's delete-all task on its dao.
     */
    public void deleteAllCallHistories(CallHistoryListViewModel callHistoryListViewModel) {
        Context applicationContext = getApplicationContext();
        // 端末の通話履歴を削除
        applicationContext.getContentResolver().delete(CallLog.Calls.CONTENT_URI, null, null);
        callHistoryListViewModel.callHistory.setValue(new ArrayList<>());
        // 保存済みの履歴を削除
        CallHistoryRepository repository = (CallHistoryRepository) callHistoryListViewModel.repository;
        new CallHistoryRepository.DeleteAllCallHistoryTask(repository.dao).execute();
        Toast.makeText(this, R.string.call_history_message_finish_deleting_call_histories, Toast.LENGTH_SHORT).show();
    }

}
