/*
 * Shows the commands marked available in the database as a list and, after settings checks and a
 * confirmation dialog, places a phone call for the one the user picks. onCreateView builds a
 * RecyclerView with an anonymous CommandListAdapter, gets a CommandListViewModel, and observes
 * Room LiveData tied to the commands table. Each emitted list goes to showCommands, which switches
 * between an empty-state text and the list. Tapping a row checks callSettings for an activation
 * number and a PBX number, then shows a dialog whose positive button calls dialCommand.
 */
package app.command;

import a.b.k.s;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.room.RoomSQLiteQuery;

import app.calls.store.CommandDaoImpl;
import app.calls.store.CommandListQueryCopy;
import app.calls.store.CommandRepository;
import app.settings.data.SettingsStore;
import app.settings.data.SimpleDialogFragment;
import app.settings.ui.Command2;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import jp.jallerex.smartfmc.R;

public class CommandListFragment extends Fragment {
    public CommandListViewModel viewModel;

    /**
     * When the list is empty, only visibility changes: adapter.items keeps its previous entries,
     * but the RecyclerView is GONE, so they are not shown.
     */
    public static void showCommands(View v, RecyclerView recyclerView, CommandListAdapter adapter, List<Command2> commands) {
        TextView emptyText = v.findViewById(R.id.command_list_empty_text);
        emptyText.setText(R.string.main_command_empty_text);
        if (commands.isEmpty()) {
            emptyText.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyText.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            adapter.items = s.dialEntries(commands);
            // notify the adapter's observers that the data set changed
            adapter.notifyDataSetChanged();
        }
    }

    public static void dialCommand(Context context, Command2 command, String pbxNumber) {
        // The PBX number comes first, then a comma, then the command's three parts in order. For
        // example, PBX "0312", prefix "*", target "100" and postfix "#" give "0312,*100#".
        String dialString = pbxNumber + "," + command.prefixNumber + command.targetNumber + command.postfixNumber;
        // '#' is escaped because Uri.parse treats it as the start of a fragment and would cut the
        // number off there. The example "0312,*100#" becomes "tel:0312,*100%23".
        context.startActivity(
                new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + dialString.replace("#", "%23")))
        );
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_command_list, container, false);

        RecyclerView recyclerView = v.findViewById(R.id.command_list_recyclerview);
        recyclerView.addItemDecoration(new DividerItemDecoration(Objects.requireNonNull(getContext()), DividerItemDecoration.VERTICAL));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // The adapter starts empty; its rows arrive later through showCommands once the database
        // query emits.
        CommandListAdapter adapter = new CommandListAdapter(new ArrayList<>()) {
            @Override
            public void onCommandSelected(Command2 command) {
                // The checks run in a fixed order: activation first, then the PBX number. Each
                // failure shows its own notice and returns before any dialog is built.
                if (!((SettingsStore) viewModel.callSettings).hasActNumber()) {
                    s.showNotActivatedNotice(CommandListFragment.this.getContext());
                    return;
                }

                // An empty PBX number string fails this check.
                if (((SettingsStore) viewModel.callSettings).getPbxNumber().length() < 1) {
                    s.showNoPbxNumberNotice(CommandListFragment.this.getContext());
                    return;
                }

                Fragment fragment = CommandListFragment.this;
                // The context and PBX number are captured here, so the dialog's callback dials
                // with the values read when the row was tapped, even if settings change while the
                // dialog is open.
                Context context = fragment.getContext();
                String pbxNumber = ((SettingsStore) viewModel.callSettings).getPbxNumber();
                SimpleDialogFragment dialog = SimpleDialogFragment.newInstance(
                        fragment.getString(R.string.command_call_dialog_title),
                        fragment.getResources().getString(R.string.command_call_dialog_message, command.commandName),
                        fragment.getString(R.string.command_call_dialog_positive_button),
                        fragment.getString(R.string.dialog_fragment_button_label_text_cancel)
                );
                dialog.positiveCallback = () -> dialCommand(context, command, pbxNumber);
                dialog.show(fragment.getParentFragmentManager(), "SIMPLE_DIALOG_COMMAND_CALL");
            }
        };

        recyclerView.setAdapter(adapter);

        // The ViewModel is scoped to this fragment. The click handler above reads viewModel only
        // when a row is tapped, and rows exist only after the observer below has delivered data,
        // so this assignment has run by then.
        viewModel = new ViewModelProvider(this).get(CommandListViewModel.class);

        // observe the available commands straight from the database
        CommandDaoImpl commandDao = (CommandDaoImpl) ((CommandRepository) viewModel.commandRepository).dao;
        // The bind-argument count is 0 because the SQL has no placeholders.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM commands WHERE available", 0);
        // The query reruns whenever the commands table changes; results are observed only while
        // the view lifecycle getViewLifecycleOwner() is active.
        commandDao.database.getInvalidationTracker().createLiveData(new String[]{"commands"}, false, new CommandListQueryCopy(commandDao, query))
                .observe(getViewLifecycleOwner(), commands -> showCommands(v, recyclerView, adapter, (List<Command2>) commands));

        return v;
    }
}
