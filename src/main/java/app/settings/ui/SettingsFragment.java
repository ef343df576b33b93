/*
 * Shows the settings screen and reacts to its rows. onCreatePreferences loads the preference XML,
 * gets a SettingsViewModel, wires click handling and subscribes to the command and call-option
 * lists. onResume reloads three stored values into their widgets, and onPreferenceClick opens
 * dialogs or sets the row's Intent. More than ten taps on the act number row open a maintenance
 * code dialog, and a matching code stores a fixed act number.
 */
package app.settings.ui;

import androidx.preference.PreferenceManager;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider;
import androidx.preference.EditTextPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreference;

import app.calls.store.CallOptionRepository;
import app.calls.store.CommandRepository;
import app.settings.data.SettingsStore;

import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Objects;

import jp.jallerex.smartfmc.R;
import jp.jallerex.smartfmc.setting.CallOptionListActivity;
import jp.jallerex.smartfmc.setting.CommandListActivity;
import jp.jallerex.smartfmc.setting.DownloadSettingsActivity;
import jp.jallerex.smartfmc.setting.HelpActivity;
import jp.jallerex.smartfmc.setting.SelectCallOptionActivity;
import jp.jallerex.smartfmc.setting.SelectCommandsActivity;
import jp.jallerex.smartfmc.setting.UploadSettingsActivity;

public class SettingsFragment extends PreferenceFragmentCompat implements Preference.OnPreferenceClickListener {
    /**
     * Counts act number taps across clicks; it is a plain field, so a recreated fragment starts
     * again at zero.
     */
    public int maintenanceTapCount = 0;

    public SettingsViewModel settingsViewModel;

    /**
     * Set by the LiveData observers registered in onCreatePreferences and read by the two select
     * branches; both hold null until their first value arrives.
     */
    public List<Command2> commandList;
    public List<CallOption> callOptionList;

    /**
     * Loads the preference screen. Its keys are the ones SettingsStore reads, so the values edited
     * here land in the default SharedPreferences where the dialer reads them.
     */
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.root_preferences, rootKey);
        // Scoped to this fragment, so the same ViewModel and repositories come back after a
        // configuration change.
        this.settingsViewModel = new ViewModelProvider(this).get(SettingsViewModel.class);

        ((EditTextPreference) Objects.requireNonNull(this.findPreference("settings_pbx_num"))).setOnBindEditTextListener(SettingsFragment::setPhoneInputType);
        ((EditTextPreference) Objects.requireNonNull(this.findPreference("settings_outline_command"))).setOnBindEditTextListener(SettingsFragment::setPhoneInputType);
        // The act number is shown as a summary that is read once, when the screen is created.
        Objects.requireNonNull(this.<Preference>findPreference("settings_act_number")).setSummary(((SettingsStore) this.settingsViewModel.settingsStore).getActNumber());

        // Each key must exist in root_preferences, or requireNonNull throws while the screen is
        // being created; all of them route to onPreferenceClick.
        String[] clickableKeys = {
                "settings_univerge_certified", "settings_introduction", "settings_license",
                "settings_act_number", "settings_download", "settings_command_list",
                "settings_option_list", "settings_command_select", "settings_option_select",
                "settings_help", "settings_upload"
        };
        for (String key : clickableKeys) {
            Objects.requireNonNull(this.<Preference>findPreference(key)).setOnPreferenceClickListener(this);
        }

        // The lists feed the emptiness checks of the two select screens.
        ((CommandRepository) this.settingsViewModel.updateChecker).observeCommands().observe(this, this::setCommandList);
        ((CallOptionRepository) this.settingsViewModel.optionsStore).observeCallOptions().observe(this, this::setCallOptionList);
    }

    @Override
    public void onResume() {
        // The values are pushed into the widgets on every resume so they match the store;
        // EditTextPreference.setText also saves, so a PBX number stored with dashes is saved back
        // without them.
        super.onResume();
        ((EditTextPreference) Objects.requireNonNull(this.findPreference("settings_pbx_num"))).setText(((SettingsStore) this.settingsViewModel.settingsStore).getPbxNumber());
        ((EditTextPreference) Objects.requireNonNull(this.findPreference("settings_outline_command"))).setText(((SettingsStore) this.settingsViewModel.settingsStore).getOutlineCommand());
        ((SwitchPreference) Objects.requireNonNull(this.findPreference("settings_add_sharp"))).setChecked(((SettingsStore) this.settingsViewModel.settingsStore).isAddSharp());
    }

    /**
     * Every branch returns false. The chosen Intent is not started here; it is assigned to the
     * preference's intent. The empty-list branches set that field to null so an Intent from an
     * earlier click is not left in place.
     */
    @Override
    public boolean onPreferenceClick(Preference preference) {
        Context ctx = getContext();
        Intent intent = null;
        switch(preference.getKey()) {
            case "settings_univerge_certified":
            AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
            builder.setMessage(R.string.settings_univerge_dialog_explanation);
            builder.setPositiveButton(R.string.settings_univerge_dialog_button_ok, new OpenUniverGeUrlListener(this));
            builder.setNegativeButton(R.string.settings_univerge_dialog_button_cancel, new CancelClickListener(this));
            builder.show();
            return false;
            case "settings_introduction":
            a.b.k.s.openIntroduction(Objects.requireNonNull(this.getActivity()));
            return false;
            case "settings_license":
            String text;
            // Any exception while opening or reading the asset puts its localized message in the
            // dialog in place of the license text.
            try (InputStream in = ctx.getResources().getAssets().open("license.txt")) {
                int size = in.available();
                byte[] buffer = new byte[size];
                in.read(buffer);
                // Decoded with the default charset, which is UTF-8 on Android.
                text = new String(buffer);
            } catch (Exception e) {
                text = e.getLocalizedMessage();
            }
            androidx.appcompat.app.AlertDialog.Builder licenseDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(ctx);
            licenseDialogBuilder.setTitle(R.string.settings_license);
            licenseDialogBuilder.setMessage(text);
            // A null listener still gives an OK button, which just closes the dialog.
            licenseDialogBuilder.setPositiveButton(R.string.dialog_fragment_button_label_text_ok, null);
            licenseDialogBuilder.show();
            return false;
            case "settings_act_number":
            // More than ten taps open the maintenance code dialog
            this.maintenanceTapCount++;
            // The 11th tap opens the dialog and resets the count, so opening it again takes 11
            // more taps.
            if (this.maintenanceTapCount > 10) {
                final EditText editView = new EditText(this.getContext());
                editView.setHint(R.string.settings_maintenance_code_hint);
                setNumericInputType(editView);

                // The dialog cannot be cancelled and has only an OK button, so it closes only
                // through OK, which hands the typed text to onMaintenanceCodeEntered.
                new AlertDialog.Builder(this.getContext()).setView(editView).setCancelable(false).setPositiveButton(R.string.settings_univerge_dialog_button_ok, (dialog1, which) -> this.onMaintenanceCodeEntered(editView, dialog1, which)).show();
                this.maintenanceTapCount = 0;
            }
            return false;
            case "settings_download":
            intent = new Intent(ctx, DownloadSettingsActivity.class);
            break;
            case "settings_command_list":
            intent = new Intent(ctx, CommandListActivity.class);
            break;
            case "settings_option_list":
            intent = new Intent(ctx, CallOptionListActivity.class);
            break;
            case "settings_command_select":
            // commandList holds whatever the observer last delivered, so the check follows
            // repository changes while the screen is open.
            if (!this.commandList.isEmpty()) {
                intent = new Intent(ctx, SelectCommandsActivity.class);
            } else {
                Toast.makeText(ctx, R.string.settings_command_empty_toast, Toast.LENGTH_SHORT).show();
                preference.setIntent(null);
                return false;
            }
            break;
            case "settings_option_select":
            if (!this.callOptionList.isEmpty()) {
                intent = new Intent(ctx, SelectCallOptionActivity.class);
            } else {
                Toast.makeText(ctx, R.string.settings_calloption_empty_toast, Toast.LENGTH_SHORT).show();
                preference.setIntent(null);
                return false;
            }
            break;
            case "settings_help":
            intent = new Intent(ctx, HelpActivity.class);
            break;
            case "settings_upload":
            intent = new Intent(ctx, UploadSettingsActivity.class);
            break;
            default:
            return false;
        }
        // Returning false lets the preference go on to start the Intent set here, which is how the
        // chosen screen opens; a null Intent opens nothing.
        preference.setIntent(intent);
        return false;
    }

    /**
     * Hashes the typed text with SHA-1 and compares the lowercase hex digest to a fixed value. A
     * wrong code does nothing, while a match saves a fixed act number and shows a toast.
     */
    public void onMaintenanceCodeEntered(EditText editView, DialogInterface dialog, int which) {
        String cryptokey = "";
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            String key = editView.getText().toString();
            // getBytes uses the default charset, UTF-8 on Android, so the digest is taken over the
            // UTF-8 bytes of the text.
            byte[] digestba = digest.digest(key.getBytes());
            // %040x pads to 40 hex digits, restoring the leading zeros BigInteger drops; a digest
            // starting with byte 0x0a formats as "0a..." rather than "a...".
            cryptokey = String.format("%040x", new BigInteger(1, digestba));
        } catch (NoSuchAlgorithmException ex) {
        }

        // If SHA-1 were missing, cryptokey stays empty and cannot match.
        if ("d18a387f2f9504ad03ced5cbd096385ab3b0c61c".equals(cryptokey)) {
            // Written to the same key that getActNumber and hasActNumber read, through the store's
            // context.
            PreferenceManager.getDefaultSharedPreferences(((SettingsStore) this.settingsViewModel.settingsStore).context).edit().putString("settings_act_number", "09012345678").apply();
            Toast.makeText(this.getContext(), R.string.settings_maintenance_mode_success, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Gives the maintenance code field the phone keypad.
     */
    public static void setNumericInputType(EditText editText) {
        editText.setInputType(InputType.TYPE_CLASS_PHONE);
    }

    public static void setPhoneInputType(EditText editText) {
        editText.setInputType(InputType.TYPE_CLASS_PHONE);
    }

    /**
     * Observer targets; each emission replaces the held list.
     */
    public void setCommandList(List<Command2> commands) {
        this.commandList = commands;
    }

    public void setCallOptionList(List<CallOption> callOptions) {
        this.callOptionList = callOptions;
    }
}
