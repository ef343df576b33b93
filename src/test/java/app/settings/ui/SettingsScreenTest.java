/*
 * Opens the settings activity over preferences stored in @Before and checks its rows through the
 * fragment's RecyclerView. The checks cover summaries, edits through the preference dialogs, the
 * sharp switch, navigation to other screens, toasts for empty lists, the licence and certification
 * dialogs, and a hidden dialog after repeated taps. Rows are found by preference key, scrolled
 * into view and laid out before use. Every tap idles the main looper so dialogs and started
 * intents can be read afterwards.
 */
package app.settings.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import app.calls.store.CallOptionRepository;
import app.calls.store.CommandRepository;
import app.settings.data.SettingsStore;
import jp.jallerex.smartfmc.AppTest;
import jp.jallerex.smartfmc.R;
import jp.jallerex.smartfmc.setting.SettingsActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * controller, activity and fragment are set by open(), which every test calls first; until then
 * they are null.
 */
public class SettingsScreenTest extends AppTest {
    private ActivityController<SettingsActivity> controller;
    private SettingsActivity activity;
    private SettingsFragment fragment;

    @Before
    public void stored() {
        // The values are committed before any activity exists, so the screen starts from known
        // values; the PBX number 03-1234-5678 is later shown as 0312345678.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("settings_act_number", "09011112222")
                .putString("settings_pbx_num", "03-1234-5678")
                .putString("settings_outline_command", "9")
                .putBoolean("settings_add_sharp", false).commit();
    }

    private void open() throws Exception {
        controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        activity = controller.get();
        fragment = (SettingsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.settings);
        // Waits for both lists the fragment loads asynchronously, because later taps and waits
        // read them.
        waitFor(() -> fragment.commandList != null && fragment.callOptionList != null);
    }

    /** The preference's row on screen, scrolled to. */
    private View row(String key) {
        RecyclerView list = fragment.getListView();
        // The adapter maps a preference to its position. Scrolling alone does not create the view
        // holder, so the list is measured and laid out at its current size before the holder is
        // fetched.
        int position = ((PreferenceGroup.PreferencePositionCallback) list.getAdapter())
                .getPreferenceAdapterPosition(fragment.findPreference(key));
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private void tap(String key) {
        row(key).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private String summary(String key) {
        return ((TextView) row(key).findViewById(android.R.id.summary)).getText().toString();
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Opens the edit dialog, replaces the field and presses button1, the positive button, then
     * idles so the new value is saved.
     */
    private void edit(String key, String value) {
        tap(key);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(android.R.id.edit)).setText(value);
        dialog.findViewById(android.R.id.button1).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void showsAndEditsWhatTheDialerReads() throws Exception {
        open();
        // The summary shows the stored PBX number without its hyphens.
        assertEquals("0312345678", summary("settings_pbx_num"));
        assertEquals("9", summary("settings_outline_command"));
        assertEquals("09011112222", summary("settings_act_number"));
        assertFalse(((android.widget.Checkable) row("settings_add_sharp").findViewById(android.R.id.switch_widget)).isChecked());

        edit("settings_pbx_num", "0399998888");
        edit("settings_outline_command", "8");
        // Tapping the switch turns add-sharp from false to true.
        tap("settings_add_sharp");

        // A new SettingsStore reads back the values the screen wrote.
        SettingsStore store = new SettingsStore(app);
        assertEquals("0399998888", store.getPbxNumber());
        assertEquals("8", store.getOutlineCommand());
        assertTrue(store.isAddSharp());

        // Turned, the screen keeps one settings list.
        assertEquals(1, controller.recreate().get().getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void itemsOpenTheirScreensSelectItemsToastOnEmptyLists() throws Exception {
        open();
        tap("settings_command_select");
        // With no commands or options stored, the select rows only show a toast and start nothing.
        assertEquals(app.getString(R.string.settings_command_empty_toast), ShadowToast.getTextOfLatestToast());
        tap("settings_option_select");
        assertEquals(app.getString(R.string.settings_calloption_empty_toast), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        new CommandRepository(app).insertCommand(new Command2("転送", "転送", "*71", "", "#", true));
        new CallOptionRepository(app).insertCallOption(new CallOption("非通知", "184", "", CallOption.CallOptionKind.EXTERNAL_PBX, true));
        // The inserts are awaited through the fragment's own lists, so the following taps see
        // non-empty data.
        waitFor(() -> !fragment.commandList.isEmpty() && !fragment.callOptionList.isEmpty());

        // Each pair holds a key suffix and the activity it must start, compared by short class
        // name relative to the package.
        String[][] screens = {{"download", "DownloadSettings"}, {"upload", "UploadSettings"}, {"command_list", "CommandList"},
                {"option_list", "CallOptionList"}, {"command_select", "SelectCommands"}, {"option_select", "SelectCallOption"}, {"help", "Help"}};
        for (String[] screen : screens) {
            tap("settings_" + screen[0]);
            assertEquals(".setting." + screen[1] + "Activity", shadowOf(activity).getNextStartedActivity().getComponent().getShortClassName());
        }

        // The introduction row starts an intent whose data is the URL string from resources.
        tap("settings_introduction");
        assertEquals(app.getString(R.string.notice_introduction_url), shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void licenceAndCertificationDialogs() throws Exception {
        open();
        tap("settings_license");
        // The licence dialog's message must equal license.txt from the assets, read as UTF-8.
        try (InputStream in = app.getAssets().open("license.txt")) {
            assertEquals(new String(in.readAllBytes(), StandardCharsets.UTF_8), message(ShadowDialog.getLatestDialog()));
        }

        tap("settings_univerge_certified");
        AlertDialog certified = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.settings_univerge_dialog_explanation), message(certified));
        // The positive button opens the dialog's URL with ACTION_VIEW.
        certified.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals(app.getString(R.string.settings_univerge_dialog_url), web.getDataString());
    }

    @Test
    public void eleventhTapOnActivationNumberOpensMaintenanceCodeDialog() throws Exception {
        open();
        // Ten taps show no alert; the eleventh opens a non-cancelable dialog whose view is an
        // EditText carrying the maintenance code hint.
        for (int i = 0; i < 10; i++) {
            tap("settings_act_number");
        }
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        tap("settings_act_number");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals(app.getString(R.string.settings_maintenance_code_hint), ((EditText) shadowOf(dialog).getView()).getHint().toString());
    }
}
