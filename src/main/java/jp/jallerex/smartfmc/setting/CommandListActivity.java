/*
 * Shows the stored commands in a vertical list and opens CommandDetailActivity, either to edit a
 * tapped command or, from the toolbar, to add a new one. The adapter starts with an empty list.
 * Each emission from the repository's LiveData either replaces the adapter's items and redraws
 * them, or swaps the list for an empty-state text when no commands exist. The view model comes
 * from ViewModelProvider, so it survives configuration changes of this activity.
 */
package jp.jallerex.smartfmc.setting;

import a.b.k.s;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.calls.store.CommandRepository;
import app.settings.ui.Command2;
import app.settings.ui.CommandListAdapter;
import app.settings.ui.ConfigViewModel;

import java.util.ArrayList;
import java.util.List;

import jp.jallerex.smartfmc.R;

public class CommandListActivity extends AppCompatActivity {
    public ConfigViewModel viewModel;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_command_list);
        Toolbar toolbar = (Toolbar) findViewById(R.id.command_list_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.command_list_recyclerview);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        // The adapter is subclassed inline so that its click hook can start the detail screen in
        // "EDIT" mode with the tapped Command2 as an extra. Passing it through putExtra requires
        // Command2 to be Serializable or Parcelable.
        CommandListAdapter commandListAdapter = new CommandListAdapter(new ArrayList<Command2>()) {
            @Override
            public void onCommandClick(Command2 command) {
                Intent intent = new Intent(CommandListActivity.this, CommandDetailActivity.class);
                intent.putExtra("EXTRA_COMMAND_DETAIL_TYPE", "EDIT");
                intent.putExtra("EXTRA_COMMAND_DATA", command);
                startActivity(intent);
            }
        };

        recyclerView.setAdapter(commandListAdapter);

        // The observer below is bound to this activity's lifecycle, so updates arrive only while
        // it is at least started and stop when it is destroyed.
        viewModel = new ViewModelProvider(this).get(ConfigViewModel.class);
        ((CommandRepository) viewModel.commandRepository).observeCommands().observe(this, commands -> showCommandList(recyclerView, commandListAdapter, commands));
    }

    public void showCommandList(RecyclerView recyclerView, CommandListAdapter commandListAdapter, List<Command2> commands) {
        final TextView textView = (TextView) findViewById(R.id.command_list_empty_text);
        textView.setText(R.string.command_list_empty_text);
        // An empty list hides the RecyclerView but leaves the adapter's old items untouched; they
        // are replaced only when a non-empty list arrives.
        if (commands.isEmpty()) {
            textView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);

            // The list passes through s.dialEntries before it is assigned, and
            // notifyDataSetChanged redraws every row because no finer change set is computed.
            commandListAdapter.items = s.dialEntries(commands);
            commandListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.command_list_toolbar_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        if (item.getItemId() == R.id.command_list_add_button) {
            // Unlike the edit path, no command extra is added, so the detail screen receives only
            // the "ADD" mode.
            Intent intent = new Intent(this, CommandDetailActivity.class);
            intent.putExtra("EXTRA_COMMAND_DETAIL_TYPE", "ADD");
            startActivity(intent);
        } else if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // Returns true for every item, so items it does not handle are also reported as consumed.
        return true;
    }
}
