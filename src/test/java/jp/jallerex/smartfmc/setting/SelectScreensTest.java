package jp.jallerex.smartfmc.setting;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.calls.store.CallOptionRepository;
import app.calls.store.CommandRepository;
import app.settings.ui.CallOption;
import app.settings.ui.CallOption.CallOptionKind;
import app.settings.ui.Command2;
import jp.jallerex.smartfmc.AppTest;
import jp.jallerex.smartfmc.R;
import jp.jallerex.smartfmc.shared.MainActivity;

import static app.command.CommandTabTest.commandsTab;
import static app.command.CommandTabTest.mainScreen;
import static jp.jallerex.smartfmc.setting.CommandScreensTest.last;
import static jp.jallerex.smartfmc.setting.CommandScreensTest.rowTexts;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SelectScreensTest extends AppTest {

    @Test
    public void toggledCommandIsStoredAndTheCommandsTabShowsOnlyEnabledOnes() throws Exception {
        var stored = new ArrayList<List<Command2>>();
        new CommandRepository(app).observeCommands().observeForever(stored::add);
        RecyclerView tab = commandsTab(mainScreen(app, "0312345678"), 5, new Command2("Forward", "Transfer", "*", "71", "#", true),
                new Command2("Cancel", "Transfer", "#", "71", "", true), new Command2("Pickup", "Group", "*", "8", "", true));

        SelectCommandsActivity select = Robolectric.buildActivity(SelectCommandsActivity.class).setup().get();
        RecyclerView rows = select.findViewById(R.id.select_command_recyclerview);
        waitFor(() -> rowTexts(rows).equals(List.of("Transfer", "Forward", "Cancel", "Group", "Pickup")));
        assertTrue(checkBox(rows, 2, R.id.select_command_checkbox).isChecked());
        checkBox(rows, 2, R.id.select_command_checkbox).performClick();
        waitFor(() -> !last(stored).get(1).available && !checkBox(rows, 2, R.id.select_command_checkbox).isChecked());
        waitFor(() -> rowTexts(tab).equals(List.of("Transfer", "Forward", "Group", "Pickup")));
        rows.findViewHolderForAdapterPosition(2).itemView.performClick();
        waitFor(() -> last(stored).get(1).available && rowTexts(tab).size() == 5);
    }

    @Test
    public void toggledCallOptionIsStoredAndTheOptionCallDialogShowsOnlyEnabledOnes() throws Exception {
        var stored = new ArrayList<List<CallOption>>();
        CallOptionRepository repository = new CallOptionRepository(app);
        repository.observeCallOptions().observeForever(stored::add);
        repository.insertCallOption(new CallOption("Paging", "*5", "", CallOptionKind.EXTENSION, true));
        repository.insertCallOption(new CallOption("Hold", "*7", "#", CallOptionKind.EXTENSION, true));

        SelectCallOptionActivity select = Robolectric.buildActivity(SelectCallOptionActivity.class).setup().get();
        RecyclerView rows = select.findViewById(R.id.select_call_option_recyclerview);
        waitFor(() -> rowTexts(rows).equals(List.of("Paging", "Hold")));
        checkBox(rows, 0, R.id.select_call_option_checkBox).performClick();
        waitFor(() -> !last(stored).get(0).enabled && !checkBox(rows, 0, R.id.select_call_option_checkBox).isChecked());

        MainActivity main = mainScreen(app, "0312345678");
        main.findViewById(R.id.dial_button_label_1).performClick();
        main.findViewById(R.id.dial_button_label_call).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView types = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        types.performItemClick(types.getChildAt(2), 2, 2);
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.option_call_dialog_recyclerview) != null);
        RecyclerView options = ShadowDialog.getLatestDialog().findViewById(R.id.option_call_dialog_recyclerview);
        waitFor(() -> rowTexts(options).equals(List.of("Hold")));
    }

    private static CheckBox checkBox(RecyclerView rows, int position, int id) {
        return rows.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }
}
