package jp.jallerex.smartfmc.setting;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.calls.store.CallOptionRepository;
import app.settings.ui.CallOption;
import app.settings.ui.CallOptionEditViewModel;
import app.settings.ui.SelectCallOptionAdapter;

import java.util.ArrayList;
import java.util.List;

import jp.jallerex.smartfmc.R;

/**
 * Lets the user toggle call options, and each tap is written back through the repository.
 */
public class SelectCallOptionActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_call_option);

        // Set a Toolbar to replace the ActionBar.
        Toolbar toolbar = findViewById(R.id.select_call_option_toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Display a back button
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        // Prepare for RecyclerView.
        RecyclerView recyclerView = findViewById(R.id.select_call_option_recyclerview);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        // Get a ViewModel
        CallOptionEditViewModel viewModel = new ViewModelProvider(this).get(CallOptionEditViewModel.class);
        SelectCallOptionAdapter selectCallOptionAdapter = new SelectCallOptionAdapter(new ArrayList<CallOption>()) {
            @Override
            public void onOptionClick(CallOption callOption) {
                // Toggle the selection and store it in the background.
                callOption.enabled ^= true;
                CallOptionRepository repository = viewModel.repository;
                // A new UpdateCallOptionTask is made on every tap, because an AsyncTask instance runs
                // only once. No notify call is made here, so the row is redrawn when the observed
                // list emits again.
                new CallOptionRepository.UpdateCallOptionTask(repository.dao).execute(callOption);
            }
        };

        recyclerView.setAdapter(selectCallOptionAdapter);
        viewModel.repository.observeCallOptions().observe(this, callOptions -> setOptionList(selectCallOptionAdapter, callOptions));
    }

    /**
     * The observed list is assigned directly, without going through s.dialEntries as the command screens
     * do.
     */
    public static void setOptionList(SelectCallOptionAdapter selectCallOptionAdapter, List<CallOption> callOptions) {
        selectCallOptionAdapter.items = callOptions;
        selectCallOptionAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }
}
