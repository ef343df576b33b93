package app.setup.ui;

import a.k.d.z;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import java.util.Objects;

import jp.jallerex.smartfmc.R;

public class InitialSettingsFragment extends Fragment {

  @Override
  public void H(Bundle savedInstanceState) {
    super.H(savedInstanceState);
  }

  @Override
  public View I(
      LayoutInflater inflater,
      ViewGroup container,
      Bundle savedInstanceState
  ) {
    return inflater.inflate(R.layout.fragment_initial_settings, container, false);
  }

  @Override
  public void S(View view, Bundle savedInstanceState) {
    View inputSettingsBtn = view.findViewById(R.id.initial_settings_input_btn);
    // Each button puts its own setup screen into initial_fragment_holder. Both branches build the
    // transaction in the same way.
    inputSettingsBtn.setOnClickListener(v -> {
      // Objects.requireNonNull throws a NullPointerException at once if l() returns null, before
      // any transaction is built.
      z tx = Objects.requireNonNull(l())
          .o().e()
          .f(R.id.initial_fragment_holder, new InputSettingsFragment());
      tx.c(null);
      tx.d();
    });

    View downloadSettingsBtn = view.findViewById(R.id.initial_settings_download_btn);
    downloadSettingsBtn.setOnClickListener(v -> {
      z tx = Objects.requireNonNull(l())
          .o().e()
          .f(R.id.initial_fragment_holder, new DownloadSettingsFragment());
      tx.c(null);
      tx.d();
    });
  }
}
