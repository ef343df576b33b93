/*
 * Uploads the stored commands and call options through the view model, and shows the registration
 * key and its expiration kept in the default SharedPreferences. Two LiveData observers keep the
 * latest lists in fields, and the upload button sends whatever those fields hold at press time. On
 * start, a stored expiration date that has passed clears both preference values. refreshKeyViews
 * then syncs the three text views with what is stored, and it runs again after each successful
 * upload so a new key appears without reopening the screen.
 */
package jp.jallerex.smartfmc.setting;

import a.b.k.s;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.PreferenceManager;

import app.settings.data.SettingsStore;
import app.calls.store.CommandRepository;
import app.settings.ui.CallOption;
import app.settings.ui.Command2;
import app.settings.ui.UploadSettingsViewModel;

import java.text.ParseException;
import java.util.Date;
import java.util.List;

import jp.jallerex.smartfmc.R;
import jp.jallerex.smartfmc.shared.ProgressButton;

public class UploadSettingsActivity extends AppCompatActivity {
    public UploadSettingsViewModel viewModel;
    /**
     * Set only by the observer in onCreate; it is null until the first emission.
     */
    public List<Command2> commands;
    /**
     * Set only by the observer in onCreate; it is null until the first emission.
     */
    public List<CallOption> callOptions;

    /**
     * Unlike the download screen, a success keeps this screen open and calls refreshKeyViews to
     * show the key that is now stored.
     */
    public void showResult(View progressButton, boolean success, String message) {
        ((ProgressButton) progressButton).setProcessingState(false);
        if (success) {
            Toast toast = Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT);
            toast.show();
            refreshKeyViews();
        } else {
            // -- エラー/警告
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // 内容
            builder.setMessage(message);
            // ボタン: [OK]
            builder.setPositiveButton(R.string.dialog_fragment_button_label_text_ok, null);
            // 表示
            builder.show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_settings);
        Toolbar toolbar = (Toolbar) findViewById(R.id.upload_settings_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        viewModel = new ViewModelProvider(this).get(UploadSettingsViewModel.class);
        // Each observer only replaces its field with the new list and redraws nothing, because
        // these lists are read only when an upload starts.
        viewModel.callOptionRepository.observeCallOptions().observe(this, callOptions -> UploadSettingsActivity.this.callOptions = callOptions);
        ((CommandRepository) viewModel.updateChecker).observeCommands().observe(this, commands -> UploadSettingsActivity.this.commands = commands);

        ProgressButton progressButton = (ProgressButton) findViewById(R.id.upload_settings_button_start_upload);
        progressButton.setButtonText(R.string.upload_settings_button_start_upload);
        progressButton.setProgressText(R.string.progress_button_progress_text);
        progressButton.setOnClickListener((view) -> {
            // An upload needs isActNumberSet to be true; otherwise s.showNotActivatedNotice is
            // called and the button never enters the busy state.
            if (!viewModel.isActNumberSet()) {
                s.showNotActivatedNotice(UploadSettingsActivity.this);
            } else {
                ProgressButton progressButton1 = (ProgressButton) view;
                progressButton1.setProcessingState(true);
                viewModel.uploadSettings(getApplicationContext(),
                        commands, callOptions,
                        (success, message) -> showResult(view, success, message));
            }
        });

        // Clear the stored key once its expiration date has passed.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(((SettingsStore) viewModel.settingsStore).context);
        // A missing or empty value skips the whole check, so a key stored without an expiration is
        // never cleared here.
        String expiration = preferences.getString("eZBj84LCDWpYhaN5uEpi", null);
        if (!TextUtils.isEmpty(expiration)) {
            Date now = new Date();
            try {
                // If the stored text parses to a moment before now, both values are cleared; a
                // later date keeps them. Date.after is strict, so an exactly equal instant also
                // keeps them.
                if (now.after(viewModel.dateFormat.parse(expiration))) {
                    // Writing null through putString removes the entry. Each of the two removals
                    // is its own edit, and each is applied asynchronously.
                    preferences.edit().putString("RfhjdmRrRGs5jviBftEv", null).apply();
                    preferences.edit().putString("eZBj84LCDWpYhaN5uEpi", null).apply();
                }
            } catch (ParseException e) {
                // An unparseable date leaves the key in place.
            }
        }
        // Runs after the expiration check, so values that have expired are already gone when the
        // views are filled.
        refreshKeyViews();
    }

    /**
     * 登録用タグを画面の表示と一致させる
     *
     * <p>
     * 登録用タグを、画面上に表示し、
     * 現在の値と一致させます。
     * 値が削除された場合はビューも非表示にします。
     * </p>
     *
     */
    public final void refreshKeyViews() {
        TextView textView1 = (TextView) findViewById(R.id.upload_settings_text_key_title);
        TextView textView2 = (TextView) findViewById(R.id.upload_settings_text_key);
        TextView textView3 = (TextView) findViewById(R.id.upload_settings_text_expiration);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(((SettingsStore) viewModel.settingsStore).context);
        String key = preferences.getString("RfhjdmRrRGs5jviBftEv", null);

        // TextUtils.isEmpty treats null and "" alike, so either one hides the title, key and
        // expiration views together.
        if (TextUtils.isEmpty(key)) {
            textView1.setVisibility(View.GONE);
            textView2.setVisibility(View.GONE);
            textView3.setVisibility(View.GONE);
        } else {
            textView1.setVisibility(View.VISIBLE);
            textView2.setVisibility(View.VISIBLE);
            textView3.setVisibility(View.VISIBLE);
            textView2.setText(key);
            // The expiration is shown exactly as stored, without parsing, so it keeps the stored
            // text format.
            textView3.setText(preferences.getString("eZBj84LCDWpYhaN5uEpi", null));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // Returns true for every item, including ones it does not handle.
        return true;
    }
}
