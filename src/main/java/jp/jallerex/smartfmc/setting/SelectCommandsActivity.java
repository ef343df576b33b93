/*
 * Lists every stored command with a toggle of its available flag. A tap flips the flag on the
 * in-memory Command2 and writes that object back through CommandRepository.UpdateCommandTask. The
 * list on screen comes only from observing the repository's commands, so rows are refreshed when
 * the stored change is emitted again, not by the click handler.
 */
package jp.jallerex.smartfmc.setting;

import a.b.k.s;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.calls.store.CommandRepository;
import app.settings.ui.Command2;
import app.settings.ui.SelectCommandAdapter;
import app.settings.ui.StatusViewModel;

import java.util.ArrayList;
import java.util.List;

import jp.jallerex.smartfmc.R;

/**
 * コマンド選択画面
 */
public class SelectCommandsActivity extends AppCompatActivity {
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_commands);
        Toolbar toolbar = (Toolbar) findViewById(R.id.select_command_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.select_command_recyclerview);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        // The view model is scoped to this activity. Its commandRepository field is cast to
        // CommandRepository in two places, so that field must hold that type or a
        // ClassCastException is thrown.
        final StatusViewModel viewModel = new ViewModelProvider(SelectCommandsActivity.this).get(StatusViewModel.class);
        SelectCommandAdapter selectCommandAdapter = new SelectCommandAdapter(new ArrayList<Command2>()) {
            @Override
            public void onCommandClick(Command2 command) {
                // Toggle the selection and store it in the background.
                command.available ^= true;
                CommandRepository repository = (CommandRepository) viewModel.commandRepository;
                // Each tap builds a new task on the repository's dao and passes the toggled object
                // itself, so the adapter's row already holds the new value before the write
                // finishes.
                new CommandRepository.UpdateCommandTask(repository.dao).execute(command);
            }
        };
        recyclerView.setAdapter(selectCommandAdapter);
        ((CommandRepository) viewModel.commandRepository).observeCommands().observe(this, commands -> setCommandList(selectCommandAdapter, commands));
    }

    /**
     * Static, so it touches only the adapter passed in. The list passes through s.dialEntries, and
     * every row is redrawn.
     */
    public static void setCommandList(SelectCommandAdapter selectCommandAdapter, List<Command2> commands) {
        selectCommandAdapter.items = s.dialEntries(commands);
        selectCommandAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // Returns true for every item, so unhandled items are also reported as consumed.
        return true;
    }
}
