package jp.jallerex.smartfmc.initial;

import a.b.k.i;
import a.k.d.a_2;
import a.k.d.r;
import a.k.d.z;

import android.os.Bundle;

import app.setup.ui.InitialSettingsFragment;

import jp.jallerex.smartfmc.R;

/**
 * {@code go to initialSettingsFragment for initial settings}
 */
public class InitialSettingsActivity extends i
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The holder id belongs to this layout, so the layout has to be set before the fragment is
        // placed.
        setContentView(R.layout.activity_initial_settings);
        r fragmentManager = o();
        // savedInstanceState is not checked, so every onCreate adds a new InitialSettingsFragment.
        z fragmentTransaction = new a_2(fragmentManager);
        fragmentTransaction.f(R.id.initial_fragment_holder, new InitialSettingsFragment());
        fragmentTransaction.d();
    }
}
