/*
 * Lets the user enter a key and request settings through the view model, with a progress button
 * that stays busy until a callback reports the outcome. A request is sent only when the view model
 * reports it is configured; otherwise s.showNotActivatedNotice is called instead. A success shows
 * a short toast and closes the screen. A failure shows the message in a dialog with a single OK
 * button and leaves the screen open for another try.
 */
package jp.jallerex.smartfmc.setting;

import a.b.k.s;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;

import app.settings.ui.DownloadSettingViewModel;

import jp.jallerex.smartfmc.R;
import jp.jallerex.smartfmc.shared.ProgressButton;

public class DownloadSettingsActivity extends AppCompatActivity {
    public DownloadSettingViewModel viewModel;

    /**
     * Called from the view model's callback with the button that started the request. The busy
     * state is cleared first in both outcomes, so the button can be pressed again after a failure.
     */
    public void showResult(View progressButton, boolean success, String message) {
        ((ProgressButton) progressButton).setProcessingState(false);
        if (success) {
            Toast toast = Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT);
            toast.show();
            finish();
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
        setContentView(R.layout.activity_download_settings);
        Toolbar toolbar = (Toolbar) findViewById(R.id.download_settings_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        viewModel = new ViewModelProvider(this).get(DownloadSettingViewModel.class);

        final EditText keyEditText = (EditText) findViewById(R.id.download_settings_edittext_key);

        ProgressButton progressButton = (ProgressButton) findViewById(R.id.download_settings_button_start_download);
        progressButton.setButtonText(R.string.download_settings_button_start_download);
        progressButton.setProgressText(R.string.progress_button_progress_text);
        progressButton.setOnClickListener(view -> {
            // When this check fails, the button is never put into the busy state, so nothing needs
            // resetting.
            if (!viewModel.isConfigured()) {
                s.showNotActivatedNotice(DownloadSettingsActivity.this);
            } else {
                ProgressButton progressButton1 = (ProgressButton) view;
                progressButton1.setProcessingState(true);
                // The key is read at press time, so the latest text is sent; an empty field is
                // sent as an empty string.
                String key = keyEditText.getText().toString();
                // The clicked view is captured in the callback, so showResult clears the busy
                // state of the same button that started the request.
                viewModel.requestDownloadSettings(getApplicationContext(), key, (success, message) -> showResult(view, success, message));
            }
        });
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
