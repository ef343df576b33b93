/*
 * Shows three help buttons, each of which opens ManualActivity with a mode string in the
 * "EXTRA_MANUAL_TYPE" extra. The activity itself is the single click listener for all three
 * buttons, and onClick maps the clicked view's id to "USER", "ADMIN" or "SYNC".
 */
package jp.jallerex.smartfmc.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import jp.jallerex.smartfmc.R;

public class HelpActivity extends AppCompatActivity implements View.OnClickListener {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);

        // Set a Toolbar to replace the ActionBar.
        Toolbar toolbar = findViewById(R.id.help_toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Display a back button
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        // Register event listeners to buttons.
        View userManualButton = findViewById(R.id.help_button_user_manual);
        userManualButton.setOnClickListener(this);

        View adminManualButton = findViewById(R.id.help_button_admin_manual);
        adminManualButton.setOnClickListener(this);

        View syncManualButton = findViewById(R.id.help_button_sync_manual);
        syncManualButton.setOnClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
        }

        // Returns true for every item, so unhandled items are also reported as consumed.
        return true;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        String manualMode;

        // Each case label is a layout button id; any other view id reaches the default branch and
        // returns without starting an activity.
        switch (id) {
            case R.id.help_button_user_manual:
                // These mode strings must match the cases in ManualActivity exactly. A different
                // spelling falls to its default branch and loads no page.
                manualMode = "USER";
                break;
            case R.id.help_button_admin_manual:
                manualMode = "ADMIN";
                break;
            case R.id.help_button_sync_manual:
                manualMode = "SYNC";
                break;
            default:
                return;
        }

        // Open the manual with specified mode.
        Intent intent = new Intent(this, ManualActivity.class);
        intent.putExtra("EXTRA_MANUAL_TYPE", manualMode);
        startActivity(intent);
    }
}
