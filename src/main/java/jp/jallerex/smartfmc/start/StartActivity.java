package jp.jallerex.smartfmc.start;

import a.b.k.i;
import a.k.d.a_2;
import a.k.d.r;
import a.k.d.z;

import android.os.Bundle;

import app.start.WelcomeFragment;

import jp.jallerex.smartfmc.R;

public class StartActivity extends i {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set first so the start_fragment_holder container exists before a
        // WelcomeFragment is placed in it.
        setContentView(R.layout.activity_start);

        r fm = o();
        z ft_fragment_holder = new a_2(fm);
        ft_fragment_holder.f(R.id.start_fragment_holder, new WelcomeFragment());
        ft_fragment_holder.d();
    }
}
