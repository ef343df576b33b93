/*
 * Start screen: inflates its layout and, only on a fresh launch, puts a WelcomeFragment into the
 * start fragment holder.
 */
package jp.jallerex.smartfmc.start;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import android.os.Bundle;

import app.start.WelcomeFragment;

import jp.jallerex.smartfmc.R;

public class StartActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        // When the activity is recreated, the fragment manager restores the screen that was shown.
        if (savedInstanceState != null) {
            return;
        }

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // replace, unlike add, first removes any fragment already in the holder, so the welcome
        // screen is left as its only fragment.
        transaction.replace(R.id.start_fragment_holder, new WelcomeFragment());
        // The commit is scheduled rather than run at once, so the fragment appears shortly after
        // onCreate returns.
        transaction.commit();
    }
}
