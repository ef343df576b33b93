package jp.jallerex.smartfmc.initial;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import android.os.Bundle;

import app.setup.ui.InitialSettingsFragment;

import jp.jallerex.smartfmc.R;

/**
 * {@code go to initialSettingsFragment for initial settings}
 */
public class InitialSettingsActivity extends AppCompatActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The holder id belongs to this layout, so the layout has to be set before the fragment is
        // placed.
        setContentView(R.layout.activity_initial_settings);
        // When the activity is recreated, the fragment manager restores the screen that was shown.
        if (savedInstanceState != null) {
            return;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.initial_fragment_holder, new InitialSettingsFragment());
        fragmentTransaction.commit();
    }
}
