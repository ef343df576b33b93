/*
 * Adds, edits or deletes a Command2 record, chosen by the launching intent's mode. A
 * CommandEditViewModel holds the editable state: name and category as plain fields, and the three
 * number parts in an inputState LiveData that each number field replaces on every keystroke and
 * that drives the summary text. In EDIT mode, onCreate seeds the view model from the passed record
 * before initViews fills the fields and binds the buttons. The OK, update and delete handlers read
 * only the view model, pass the result to the command repository, show a toast and finish.
 */
package jp.jallerex.smartfmc.setting;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import app.settings.data.SimpleDialogFragment;
import app.calls.store.CommandRepository;
import app.settings.ui.Command2;
import app.settings.ui.CommandEditViewModel;
import app.settings.ui.CommandInputState;

import java.util.Objects;

import jp.jallerex.smartfmc.R;

public class CommandDetailActivity extends AppCompatActivity
{
    /**
     * Created at the start of onCreate, before the mode is read, so it exists even when the mode
     * matches neither branch.
     */
    public CommandEditViewModel viewModel;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_command_detail);
        this.viewModel = new ViewModelProvider(this).get(CommandEditViewModel.class);

        Intent intent = this.getIntent();
        // A missing or unknown mode reaches neither branch, so initViews is skipped and the
        // toolbar, listeners and buttons stay unbound.
        String mode   = intent.getStringExtra("EXTRA_COMMAND_DETAIL_TYPE");

        Command2 command2 = null;
        if (Objects.equals(mode, "ADD"))
        {
            // 設定の追加画面の描画
            this.initViews("ADD", null);
        }
        else if (Objects.equals(mode, "EDIT"))
        {
            // 設定の編集画面を表示させる為の設定
            command2 = (Command2) intent.getSerializableExtra("EXTRA_COMMAND_DATA");
            // EDIT requires the serialized record; a missing extra fails here with
            // NullPointerException.
            Objects.requireNonNull(command2);
            // The view model is seeded before initViews so that, when initViews fills the fields
            // and their watchers fire, inputState already holds a value for requireNonNull.
            this.viewModel.command = command2;
            this.viewModel.name = command2.commandName;
            this.viewModel.category = command2.commandCategory;
            this.viewModel.inputState.setValue(new CommandInputState(
                    command2.prefixNumber,
                    command2.targetNumber,
                    command2.postfixNumber));
            this.viewModel.command.available  = command2.available;
            this.initViews("EDIT", command2);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Only the up arrow finishes; every item returns true, so nothing is passed to the
        // superclass.
        if (item.getItemId() == android.R.id.home)
        {
            finish();
        }
        return true;
    }

    public void onAddClicked(View view)
    {
        // A blank or null name blocks saving with a long toast; the category and number parts may
        // be empty.
        if (TextUtils.isEmpty(this.viewModel.name))
        {
            Toast.makeText(this.getApplicationContext(), R.string.command_detail_need_command_name, Toast.LENGTH_LONG)
                 .show();
        }
        else
        {
            CommandInputState inputState = Objects.requireNonNull(this.viewModel.inputState.getValue());
            // New commands always start available; the three number parts come from the current
            // inputState, which must be non-null.
            Command2 command = new Command2(this.viewModel.name, this.viewModel.category,
                    inputState.prefixNumber, inputState.targetNumber, inputState.postfixNumber, true);
            ((CommandRepository) this.viewModel.commandRepository).insertCommand(command);
            Toast.makeText(this.getApplicationContext(), R.string.command_detail_toast_add_command, Toast.LENGTH_SHORT)
                 .show();
            this.finish();
        }
    }

    public void onUpdateClicked(View view)
    {
        if (TextUtils.isEmpty(this.viewModel.name))
        {
            Toast.makeText(this.getApplicationContext(), R.string.command_detail_need_command_name, Toast.LENGTH_LONG)
                 .show();
        }
        else
        {
            // Updates the loaded record in place with the current name, category and number parts,
            // then hands it to the repository's update task; with no loaded record, only the toast
            // and finish happen.
            if (this.viewModel.command != null)
            {
                CommandInputState inputState = Objects.requireNonNull(this.viewModel.inputState.getValue());
                Command2 command = this.viewModel.command;
                command.commandName = this.viewModel.name;
                command.commandCategory = this.viewModel.category;
                command.prefixNumber = inputState.prefixNumber;
                command.targetNumber = inputState.targetNumber;
                command.postfixNumber = inputState.postfixNumber;
                CommandRepository repository = (CommandRepository) this.viewModel.commandRepository;
                new CommandRepository.UpdateCommandTask(repository.dao).execute(command);
            }
            Toast.makeText(this.getApplicationContext(), R.string.command_detail_toast_update_command, Toast.LENGTH_SHORT)
                 .show();
            this.finish();
        }
    }

    public void onDeleteConfirmed()
    {
        // Reached from the confirmation dialog's callback; deletes the loaded record if present,
        // then always shows a toast and closes.
        Command2 command = this.viewModel.command;
        if (command != null)
        {
            CommandRepository repository = (CommandRepository) this.viewModel.commandRepository;
            new CommandRepository.DeleteCommandTask(repository.dao).execute(command);
        }
        Toast.makeText(this.getApplicationContext(), R.string.command_detail_toast_delete_command, Toast.LENGTH_SHORT)
             .show();
        this.finish();
    }

    public final void showDeleteDialog()
    {
        // Untitled dialog whose message is the command name followed by a fixed confirmation
        // sentence; the OK and cancel labels come from string resources.
        SimpleDialogFragment dialog = SimpleDialogFragment.newInstance(
                null,
                this.viewModel.name + "を削除します。よろしいですか？",
                this.getString(R.string.dialog_fragment_button_label_text_ok),
                this.getString(R.string.dialog_fragment_button_label_text_cancel));
        // Deletion is reached only through this callback.
        dialog.positiveCallback = this::onDeleteConfirmed;
        dialog.show(this.getSupportFragmentManager(), "SIMPLE_DIALOG");
    }

    public final void initViews(String mode, Command2 editingCommand2)
    {
        Toolbar toolbar = findViewById(R.id.command_detail_toolbar);
        this.setSupportActionBar(toolbar);
        if (this.getSupportActionBar() != null)
        {
            this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            this.getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        EditText nameEdit       = findViewById(R.id.edittext_command_name);
        // Name and category go straight into plain view model fields; they are outside inputState,
        // so editing them does not refresh the summary.
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {}

            @Override
            public void afterTextChanged(Editable s)
            {viewModel.name = s.toString();}
        });
        EditText categoryEdit   = findViewById(R.id.edittext_category_name);
        categoryEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {}

            @Override
            public void afterTextChanged(Editable s)
            {viewModel.category = s.toString();}
        });
        EditText prefixEdit     = findViewById(R.id.edittext_command_prefix);
        prefixEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {}

            @Override
            public void afterTextChanged(Editable s)
            {
                String prefixNumber = s.toString();
                // Each number watcher replaces inputState with a new CommandInputState that swaps
                // one part and copies the other two, and setValue notifies the summary observer;
                // inputState must already hold a value, or requireNonNull throws.
                CommandInputState inputState = Objects.requireNonNull(viewModel.inputState.getValue());
                viewModel.inputState.setValue(new CommandInputState(prefixNumber, inputState.targetNumber, inputState.postfixNumber));
            }
        });
        EditText targetNumberEdit   = findViewById(R.id.edittext_command_target_number);
        targetNumberEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {}

            @Override
            public void afterTextChanged(Editable s)
            {
                String targetNumber = s.toString();
                // Same copy-and-swap, replacing only the target number.
                CommandInputState inputState = Objects.requireNonNull(viewModel.inputState.getValue());
                viewModel.inputState.setValue(new CommandInputState(inputState.prefixNumber, targetNumber, inputState.postfixNumber));
            }
        });
        EditText postfixEdit    = findViewById(R.id.edittext_command_postfix);
        postfixEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {}

            @Override
            public void afterTextChanged(Editable s)
            {
                String postfixNumber = s.toString();
                // Same again for the postfix number.
                CommandInputState inputState = Objects.requireNonNull(viewModel.inputState.getValue());
                viewModel.inputState.setValue(new CommandInputState(inputState.prefixNumber, inputState.targetNumber, postfixNumber));
            }
        });

        TextView summary = findViewById(R.id.textview_command_set_number);
        // Lifecycle-bound observer: the summary redraws on every inputState change while the
        // activity is at least started.
        this.viewModel.inputState.observe(this, commandInputState -> {
            showCommandSummary(summary, commandInputState);
        });

        Button addBtn   = findViewById(R.id.button_command_detail_ok);
        Button deleteBtn= findViewById(R.id.button_command_detail_delete);

        // ADD hides delete and binds OK to insert; EDIT shows delete and rebinds the same OK
        // button to update.
        if (Objects.equals(mode, "ADD"))
        {
        // 設定の追加画面の描画
            toolbar.setTitle(R.string.title_activtity_add_command);
            this.setSupportActionBar(toolbar);
            deleteBtn.setVisibility(View.GONE);
            addBtn.setOnClickListener(this::onAddClicked);

        }
        else if (Objects.equals(mode, "EDIT"))
        {
            // ここで編集画面のイベントの紐づけなど
            toolbar.setTitle(R.string.title_activity_edit_command);
            this.setSupportActionBar(toolbar);
            deleteBtn.setVisibility(View.VISIBLE);
            Objects.requireNonNull(editingCommand2);    // 編集用のデータの存在と、formフィールドへのセット
            // The watchers are already attached, so each setText writes back into the view model;
            // the values written equal the seeded ones, so the state is in effect unchanged.
            nameEdit.setText(editingCommand2.commandName);
            categoryEdit.setText(editingCommand2.commandCategory);
            prefixEdit.setText(editingCommand2.prefixNumber);
            targetNumberEdit.setText(editingCommand2.targetNumber);
            postfixEdit.setText(editingCommand2.postfixNumber);
            // addBtnのイベントをオーバーライド
            addBtn.setOnClickListener(this::onUpdateClicked);
            // Delete first asks for confirmation; the removal itself happens in onDeleteConfirmed.
            deleteBtn.setOnClickListener(v -> this.showDeleteDialog());
        }
    }

    /**
     * Joins the three parts with no separator, so "*1", "100" and "#" give "*1100#"; a null part
     * would appear as the text null.
     */
    public static void showCommandSummary(TextView textView, CommandInputState inputState)
    {
        textView.setText(inputState.prefixNumber + inputState.targetNumber + inputState.postfixNumber);
    }
}
