/*
 * Opens one of three manuals in a WebView, chosen by the "EXTRA_MANUAL_TYPE" string extra. That
 * extra picks both the string resource whose text is loaded as the address and the toolbar title.
 * The extra is required: if it is missing, Objects.requireNonNull throws NullPointerException
 * before anything loads.
 */
package jp.jallerex.smartfmc.setting;

import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.util.Objects;

import jp.jallerex.smartfmc.R;

public class ManualActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manual);

        // Set a Toolbar to replace the ActionBar.
        Toolbar toolbar = findViewById(R.id.manual_toolbar);

        WebView webView = findViewById(R.id.manual_webview);

        // Stays -1 when the extra matches none of the three cases, which is how the check further
        // down knows to skip loading.
        int manualType = -1;
        String manualTypeExtra = Objects.requireNonNull(getIntent().getStringExtra("EXTRA_MANUAL_TYPE"));
        // A switch on a String compares with equals, so matching is case-sensitive: "user" loads
        // nothing and leaves the default title.
        switch (manualTypeExtra) {
            case "USER":
                manualType = R.string.manual_filepath_user;
                toolbar.setTitle(R.string.title_activity_user_manual);
                break;
            case "ADMIN":
                manualType = R.string.manual_filepath_admin;
                toolbar.setTitle(R.string.title_activity_admin_manual);
                break;
            case "SYNC":
                manualType = R.string.manual_filepath_sync;
                toolbar.setTitle(R.string.title_activity_sync_manual);
                break;
            default:
                // no-op
        }

        // Unknown types load nothing.
        if (manualType != -1) {
            // The resource holds the address text itself; getString resolves it before the WebView
            // loads it.
            webView.loadUrl(getString(manualType));
        }

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Display a back button
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
        }

        // Returns true for every item, including ones it does not handle.
        return true;
    }
}
