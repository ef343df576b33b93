package app.command;

import a.b.k.s;
import a.m.ViewModelProvider;
import a.p.d.l;
import a.q.k;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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

    public static void showCommands(View v, RecyclerView recyclerView, CommandListAdapter adapter, List<Command2> commands) {
        TextView emptyText = v.findViewById(R.id.command_list_empty_text);
        emptyText.setText(R.string.main_command_empty_text);
        // When the list is empty, the adapter keeps its previous items and is only hidden.
        if (commands.isEmpty()) {
            emptyText.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyText.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            // The whole list is replaced, so a full data-set change is signalled rather than
            // per-item updates.
            adapter.items = s.m1(commands);
            // notify the adapter's observers that the data set changed
            adapter.a_4.b();
        }
    }

    public static void dialCommand(Context context, Command2 command, String pbxNumber) {
        // A comma separates the PBX number from the command digits, e.g. "0312", "*", "12", ""
        // gives "0312,*12".
        String dialString = pbxNumber + "," + command.prefix + command.code + command.suffix;
        // ACTION_CALL places the call directly rather than opening the dialer, and needs the
        // CALL_PHONE permission.
        context.startActivity(
                new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + dialString))
        );
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_command_list, container, false);

        RecyclerView recyclerView = v.findViewById(R.id.command_list_recyclerview);
        recyclerView.addItemDecoration(new l(Objects.requireNonNull(o()), 1));
        recyclerView.setLayoutManager(new LinearLayoutManager(o()));

        CommandListAdapter adapter = new CommandListAdapter(new ArrayList<>()) {
            @Override
            public void onCommandSelected(Command2 command) {
                // The account check comes before the PBX number check; each failure shows its own
                // notice and stops before any dialog.
                if (!((SettingsStore) viewModel.callSettings).isAccountConfigured()) {
                    s.i1(CommandListFragment.this.o());
                    return;
                }

                if (((SettingsStore) viewModel.callSettings).getPbxNumber().length() < 1) {
                    s.j1(CommandListFragment.this.o());
                    return;
                }

                Fragment fragment = CommandListFragment.this;
                Context context = fragment.o();
                // The number is captured now, so the call uses the value at tap time, not at
                // confirmation.
                String pbxNumber = ((SettingsStore) viewModel.callSettings).getPbxNumber();
                SimpleDialogFragment dialog = SimpleDialogFragment.newInstance(
                        fragment.w(R.string.command_call_dialog_title),
                        fragment.t().getString(R.string.command_call_dialog_message, command.name),
                        fragment.w(R.string.command_call_dialog_positive_button),
                        fragment.w(R.string.dialog_fragment_button_label_text_cancel)
                );
                // Nothing is dialed unless the dialog runs this task.
                dialog.commandTask = () -> dialCommand(context, command, pbxNumber);
                dialog.m0(fragment.n(), "SIMPLE_DIALOG_COMMAND_CALL");
            }
        };

        recyclerView.setAdapter(adapter);

        // viewModel is only read when a row is tapped, which happens after this assignment.
        viewModel = new ViewModelProvider(this).a(CommandListViewModel.class);

        // observe the available commands straight from the database
        CommandDaoImpl commandDao = ((CommandRepository) viewModel.commandRepository).commandDao;
        k query = k.t("SELECT * FROM commands WHERE available", 0);
        // The query reruns whenever the commands table changes; results are observed only while
        // the view lifecycle y() is active.
        commandDao.database.e.b(new String[]{"commands"}, false, new CommandListQueryCopy(commandDao, query))
                .f(y(), commands -> showCommands(v, recyclerView, adapter, (List<Command2>) commands));

        return v;
    }
}
