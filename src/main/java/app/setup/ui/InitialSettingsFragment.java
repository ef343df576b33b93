/*
 * First setup screen with two buttons, one for manual input and one for settings download. Each
 * builds a transaction that replaces the contents of initial_fragment_holder with a new fragment
 * and adds it to the back stack, so Back returns to this screen.
 */
package app.setup.ui;

import androidx.fragment.app.FragmentTransaction;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import java.util.Objects;

import jp.jallerex.smartfmc.R;

public class InitialSettingsFragment extends Fragment {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(
      LayoutInflater inflater,
      ViewGroup container,
      Bundle savedInstanceState
  ) {
    return inflater.inflate(R.layout.fragment_initial_settings, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    View inputSettingsBtn = view.findViewById(R.id.initial_settings_input_btn);
    inputSettingsBtn.setOnClickListener(v -> {
      // Objects.requireNonNull throws a NullPointerException at once if getActivity() returns null, before
      // any transaction is built.
      FragmentTransaction tx = Objects.requireNonNull(getActivity())
          .getSupportFragmentManager().beginTransaction()
          .replace(R.id.initial_fragment_holder, new InputSettingsFragment());
      // Without the back stack entry, Back would leave the activity instead of returning to this
      // choice.
      tx.addToBackStack(null);
      tx.commit();
    });

    View downloadSettingsBtn = view.findViewById(R.id.initial_settings_download_btn);
    downloadSettingsBtn.setOnClickListener(v -> {
      // Same steps as the input button, with a new DownloadSettingsFragment on each tap.
      FragmentTransaction tx = Objects.requireNonNull(getActivity())
          .getSupportFragmentManager().beginTransaction()
          .replace(R.id.initial_fragment_holder, new DownloadSettingsFragment());
      tx.addToBackStack(null);
      tx.commit();
    });
  }
}
