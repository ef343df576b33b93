/*
 * Lists the stored call options and opens CallOptionDetailActivity from them: tapping a row opens
 * it in EDIT mode with that option, and the toolbar add item opens it in ADD mode. The list is fed
 * by the repository's observed LiveData, so each emitted list reruns showOptions, which either
 * swaps the adapter's items or shows an empty-state text instead.
 */
package jp.jallerex.smartfmc.setting;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.settings.ui.CallOption;
import app.settings.ui.CallOptionAdapter;
import app.settings.ui.CallOptionEditViewModel;

import java.util.ArrayList;
import java.util.List;

import jp.jallerex.smartfmc.R;

public class CallOptionListActivity extends AppCompatActivity
{
    /**
     * Used only to reach the repository whose observed options drive the list.
     */
    public CallOptionEditViewModel viewModel;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_option_list);

        Toolbar toolbar = findViewById(R.id.option_list_toolbar);
        this.setSupportActionBar(toolbar);
        if (this.getSupportActionBar() != null)
        {
            this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            this.getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        RecyclerView recyclerView = findViewById(R.id.option_list_recyclerview);
        // divider between vertically stacked items
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // Vertical, non-reversed layout, so items run top to bottom in the order the adapter holds
        // them.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        CallOptionAdapter adapter = new CallOptionAdapter(new ArrayList<>())
        {
            @Override
            public void onItemClick(CallOption option)
            {
                // The extra keys and the "EDIT" value must match what CallOptionDetailActivity
                // reads, or the detail screen matches no mode.
                Intent intent = new Intent(CallOptionListActivity.this, CallOptionDetailActivity.class);
                intent.putExtra("EXTRA_DETAIL_TYPE", "EDIT");
                intent.putExtra("EDIT_CALL_OPTION", option);
                CallOptionListActivity.this.startActivity(intent);
            }
        };
        recyclerView.setAdapter(adapter);

        this.viewModel = new ViewModelProvider(this).get(CallOptionEditViewModel.class);
        // Observation is tied to this activity's lifecycle, so each emitted list reaches
        // showOptions only while the activity is at least started.
        this.viewModel.repository.observeCallOptions()
                .observe(this, options -> this.showOptions(recyclerView, adapter, options));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater menuInflater = this.getMenuInflater();
        menuInflater.inflate(R.menu.call_option_list_toolbar_menu, menu);
        return true;
    }

    public void showOptions(RecyclerView recyclerView, CallOptionAdapter adapter, List<CallOption> options)
    {
        TextView emptyTextView = findViewById(R.id.option_list_empty_text);
        // When the list is empty, the adapter's previous items are left in place but hidden;
        // otherwise the whole list is replaced and fully redrawn with notifyDataSetChanged.
        emptyTextView.setText(R.string.call_option_list_empty_text);
        if (options.isEmpty())
        {
            emptyTextView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
        else
        {
            emptyTextView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            adapter.items = options;
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == R.id.call_option_add_button)
        {
            Intent intent = new Intent(CallOptionListActivity.this, CallOptionDetailActivity.class);
            intent.putExtra("EXTRA_DETAIL_TYPE", "ADD");
            CallOptionListActivity.this.startActivity(intent);
        }
        else if (item.getItemId() == android.R.id.home)
        {
            finish();
        }
        // Returns true for every item, including ones that neither branch handles.
        return true;
    }
}
