/*
 * Adds or edits one call option, in a mode chosen by the launching intent: ADD starts from the
 * view model's current state, while EDIT loads a passed option and can also update or delete it.
 * initViews binds the name field, the two number fields and the kind spinner to a
 * CallOptionEditViewModel, so each edit rewrites its label or replaces its form LiveData value,
 * and the summary text follows that LiveData. The OK and delete handlers read only the view model,
 * hand the result to the repository, show a toast and finish. viewModel is assigned only in
 * initViews, so initViews must run before any handler.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.settings.data.SimpleDialogFragment;
import app.calls.store.CallOptionRepository;
import app.settings.ui.CallOption;
import app.settings.ui.CallOptionEditViewModel;
import app.settings.ui.CommandForm;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import jp.jallerex.smartfmc.R;

public class CallOptionDetailActivity extends AppCompatActivity
{
    /**
     * Null until initViews runs; the click handlers and the watchers all read it.
     */
    public CallOptionEditViewModel viewModel;

    /**
     * Formats the name, then the kind label in brackets, then the prefix: name "123", label "A"
     * and prefix "#" give "123[A]#".
     */
    public static void showOptionSummary(TextView textView, CommandForm form)
    {
        textView.setText(form.name + "[" + form.kind.label + "]" + form.prefix);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_option_detail);
        Intent intent = getIntent();
        // A missing or unknown mode matches neither branch, so initViews is skipped and viewModel
        // stays null.
        String mode = intent.getStringExtra("EXTRA_DETAIL_TYPE");

        CallOption editedOption = null;
        if (Objects.equals(mode, "ADD"))
        {
            this.initViews("ADD", null);
        }
        else if (Objects.equals(mode, "EDIT"))
        {
            editedOption = (CallOption) intent.getSerializableExtra("EDIT_CALL_OPTION");
            this.initViews("EDIT", editedOption);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Only the up arrow closes the screen; true is returned for every item.
        if (item.getItemId() == android.R.id.home)
        {
            finish();
        }
        return true;
    }

    public void onAddClicked(View view)
    {
        // An empty or null label blocks saving with a long toast and keeps the screen open.
        if (TextUtils.isEmpty(this.viewModel.label))
        {
            Toast.makeText(getApplicationContext(), R.string.call_option_detail_need_option_name, Toast.LENGTH_LONG)
                 .show();
        }
        else
        {
            CommandForm form = Objects.requireNonNull(this.viewModel.form.getValue());
            // The form's name fills the option's number slot, matching what the update path
            // assigns explicitly, and new options always start enabled; form must be non-null or
            // requireNonNull throws.
            CallOption option = new CallOption(this.viewModel.label, form.name, form.prefix, form.kind, true);
            this.viewModel.repository.insertCallOption(option);
            Toast.makeText(getApplicationContext(), R.string.call_option_detail_toast_add_option, Toast.LENGTH_SHORT)
                 .show();
            finish();
        }
    }

    public void onUpdateClicked(View view)
    {
        if (TextUtils.isEmpty(this.viewModel.label))
        {
            Toast.makeText(getApplicationContext(), R.string.call_option_detail_need_option_name, Toast.LENGTH_LONG)
                 .show();
        }
        else
        {
            // Mutates the loaded option in place, copying the label into name and the form fields
            // into number, prefix and kind, then passes it to the repository's update task; with
            // no loaded option, only the toast and finish happen.
            if (this.viewModel.selectedOption != null)
            {
                CommandForm form = Objects.requireNonNull(this.viewModel.form.getValue());
                CallOption option = this.viewModel.selectedOption;
                option.name = this.viewModel.label;
                option.number = form.name;
                option.prefix = form.prefix;
                option.kind = form.kind;
                CallOptionRepository repository = this.viewModel.repository;
                new CallOptionRepository.UpdateCallOptionTask(repository.dao).execute(option);
            }
            Toast.makeText(getApplicationContext(), R.string.call_option_detail_toast_update_option, Toast.LENGTH_SHORT)
                 .show();
            finish();
        }
    }

    public void onDeleteConfirmed()
    {
        // Called from the dialog callback; deletes the loaded option if there is one, then always
        // shows a toast and closes.
        CallOption option = this.viewModel.selectedOption;
        if (option != null)
        {
            CallOptionRepository repository = this.viewModel.repository;
            new CallOptionRepository.DeleteCallOptionTask(repository.dao).execute(option);
        }
        Toast.makeText(getApplicationContext(), R.string.call_option_detail_toast_delete_option, Toast.LENGTH_SHORT)
             .show();
        finish();
    }

    public final void showDeleteDialog()
    {
        // Untitled dialog whose message is the label followed by a fixed confirmation sentence;
        // the button texts come from resources.
        SimpleDialogFragment dialog = SimpleDialogFragment.newInstance(
                null,
                this.viewModel.label + "を削除します。よろしいですか？",
                getString(R.string.dialog_fragment_button_label_text_ok),
                getString(R.string.dialog_fragment_button_label_text_cancel));
        dialog.positiveCallback = this::onDeleteConfirmed;
        dialog.show(this.getSupportFragmentManager(), "SIMPLE_DIALOG_TAG");
    }

    public final void initViews(String mode, CallOption editingCallOption)
    {
        Toolbar toolbar = findViewById(R.id.call_option_detail_toolbar);
        this.setSupportActionBar(toolbar);
        if (this.getSupportActionBar() != null)
        {
            this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            this.getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        ConstraintLayout layout = findViewById(R.id.call_option_detail_constraint);
        EditText nameEdit       = findViewById(R.id.edittext_call_option_name);
        EditText prefixEdit     = findViewById(R.id.edittext_call_option_prefix);
        EditText postfixEdit    = findViewById(R.id.edittext_call_option_postfix);
        Spinner spinner         = findViewById(R.id.spinner_call_option_optiontype);

        this.viewModel = new ViewModelProvider(this).get(CallOptionEditViewModel.class);

        nameEdit.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {}

            @Override
            public void afterTextChanged(Editable s)
            {
                // The label lives outside the observed form, so typing a name never refreshes the
                // summary.
                viewModel.label = s.toString();
            }
        });
        // Despite its name, prefixEdit feeds form.name.
        prefixEdit.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {}

            @Override
            public void afterTextChanged(Editable s)
            {
                String number = s.toString();
                // Each watcher swaps one component into a new CommandForm and copies the other
                // two, and setValue notifies the summary observer; form must already hold a value
                // or requireNonNull throws.
                CommandForm form = Objects.requireNonNull(viewModel.form.getValue());
                viewModel.form.setValue(new CommandForm(number, form.kind, form.prefix));
            }
        });
        postfixEdit.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {}

            @Override
            public void afterTextChanged(Editable s)
            {
                // Same copy-and-swap, replacing only the prefix.
                String prefix = s.toString();
                CommandForm form = Objects.requireNonNull(viewModel.form.getValue());
                viewModel.form.setValue(new CommandForm(form.name, form.kind, prefix));
            }
        });
        // Labels follow enum declaration order, so spinner position equals ordinal; the EDIT
        // branch relies on this, so for example the third declared kind is at position 2.
        List<String> labels = new ArrayList<>();
        for (CallOption.CallOptionKind value : CallOption.CallOptionKind.values())
        {
            labels.add(value.label);
        }
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(
                this,
                android.R.layout.simple_list_item_1,
                labels);
        spinner.setAdapter(spinnerAdapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView parent, View view, int position, long id)
            {
                // Maps the label back to a kind by linear search; with duplicate labels the first
                // declared kind wins, and an unmatched label throws IllegalArgumentException.
                String selectedLabel = spinner.getSelectedItem().toString();
                for (CallOption.CallOptionKind value : CallOption.CallOptionKind.values())
                {
                    if (value.label.equals(selectedLabel))
                    {
                        CommandForm form = Objects.requireNonNull(viewModel.form.getValue());
                        viewModel.form.setValue(new CommandForm(form.name, value, form.prefix));
                        return;
                    }
                }
                throw new IllegalArgumentException("undefined label : " + selectedLabel);
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {}
        });
        TextView summary = findViewById(R.id.textview_call_option_set_number);
        // Lifecycle-bound observer: the summary redraws on each form change while the activity is
        // at least started.
        viewModel.form.observe(this, commandForm -> {
            showOptionSummary(summary, commandForm);
        });

        Button addBtn = findViewById(R.id.button_call_option_detail_ok);
        Button deleteBtn = findViewById(R.id.button_call_option_detail_delete);

        // ADD hides delete and binds OK to insert; EDIT shows delete and rebinds the same OK
        // button to update.
        if (Objects.equals(mode, "ADD"))
        {
            toolbar.setTitle(R.string.title_activity_add_call_option);
            this.setSupportActionBar(toolbar);
            deleteBtn.setVisibility(View.GONE);
            addBtn.setOnClickListener(this::onAddClicked);
        }
        else if (Objects.equals(mode, "EDIT"))
        {
            toolbar.setTitle(R.string.title_activity_edit_call_option);
            this.setSupportActionBar(toolbar);
            deleteBtn.setVisibility(View.VISIBLE);
            // EDIT needs the passed option; a missing extra fails here before any field is filled.
            Objects.requireNonNull(editingCallOption);

            // The watchers are already attached, so these setText calls write label and form at
            // once; form must hold a value before the explicit setValue below overwrites it.
            nameEdit.setText(editingCallOption.name);
            prefixEdit.setText(editingCallOption.number);
            postfixEdit.setText(editingCallOption.prefix);
            spinner.setSelection(editingCallOption.kind.ordinal());

            // selectedOption is what update and delete act on; label and form are then set
            // straight from the option, whatever the watchers wrote.
            this.viewModel.selectedOption = editingCallOption;
            this.viewModel.label = editingCallOption.name;
            this.viewModel.form.setValue(new CommandForm(editingCallOption.number, editingCallOption.kind, editingCallOption.prefix));
            this.viewModel.selectedOption.enabled  = editingCallOption.enabled;
            addBtn.setOnClickListener(this::onUpdateClicked);
            // Removal happens only after confirmation, in onDeleteConfirmed.
            deleteBtn.setOnClickListener(v -> this.showDeleteDialog());
        }
    }
}
