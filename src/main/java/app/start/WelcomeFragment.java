/*
 * Shows the welcome screen, whose buttons lead to activation, the introduction, a migration link
 * or the main screen. Until a boolean preference is true, onViewCreated shows a dialog with
 * agreement text that cannot be cancelled. Accepting calls saveAgreementAccepted, which sets that
 * preference, so the dialog is not shown again. Declining finishes the activity without saving.
 * openActivation swaps in ActivationFragment.
 */
package app.start;

import a.b.k.s;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.PreferenceManager;

import app.settings.data.SettingsStore;

import java.io.InputStream;
import java.util.Objects;

import jp.jallerex.smartfmc.R;
import jp.jallerex.smartfmc.shared.MainActivity;

public class WelcomeFragment extends Fragment {

  @Override
  public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_welcome, container, false);
  }

  @Override
  public void onViewCreated (@NonNull View view, @Nullable Bundle savedInstanceState) {
    WelcomeViewModel welcomeViewModel = new ViewModelProvider(this).get(WelcomeViewModel.class);
    view.findViewById(R.id.start_welcome_activation_button).setOnClickListener(this::openActivation);
    view.findViewById(R.id.start_welcome_introduction_button).setOnClickListener(btn -> {
      s.openIntroduction(Objects.requireNonNull(getActivity()));
    });

    view.findViewById(R.id.start_welcome_from_old_button).setOnClickListener(btn -> {
      s.showMigrationDialog(getContext(), (dialog, which) -> {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.start_welcome_migration_dialog_url)));
        startActivity(intent);
      });
    });
    view.findViewById(R.id.start_welcome_skip_button).setOnClickListener(btn -> {
      Intent intent = new Intent(getActivity(), MainActivity.class);
      // A boolean extra set to true goes to MainActivity, and the host is finished, so Back does
      // not return to this screen.
      intent.putExtra("QFyiZtDreL7upFtFjihu", true);
      startActivity(intent);
      Objects.requireNonNull(getActivity()).finish();
    });
    // The default of false means the dialog shows on first run; the preferences are reached
    // through the view model's repository cast to SettingsStore.
    if (!PreferenceManager.getDefaultSharedPreferences(((SettingsStore) welcomeViewModel.repository).context).getBoolean("JNRGjnpfEJUfbREBRK9n", false)) {
      Context context = getContext();
      DialogInterface.OnClickListener acceptListener = (dialog, which) -> saveAgreementAccepted(welcomeViewModel, dialog, which);
      DialogInterface.OnClickListener declineListener = (dialog, which) -> Objects.requireNonNull(getActivity()).finish();
      // Agreement text is read from the bundled assets
      String agreement;
      // Try-with-resources closes the stream; the buffer is sized from available() and filled by a
      // single read. Any exception puts the exception's localized message in the dialog instead.
      try (InputStream stream = context.getResources().getAssets().open("ja/agreement.txt")) {
        byte[] buffer = new byte[stream.available()];
        stream.read(buffer);
        agreement = new String(buffer);
      } catch (Exception e) {
        agreement = e.getLocalizedMessage();
      }
      AlertDialog.Builder builder = new AlertDialog.Builder(context);
      builder.setTitle(R.string.start_agreement_title);
      builder.setMessage(agreement);
      builder.setPositiveButton(R.string.start_agreement_positive_button, acceptListener);
      builder.setNegativeButton(R.string.start_agreement_negative_button, declineListener);
      // Without cancel, Back or an outside tap cannot dismiss the dialog, so one of the two
      // buttons must be chosen.
      builder.setCancelable(false);
      builder.show();
    }
  }

  public static void saveAgreementAccepted (WelcomeViewModel welcomeViewModel, DialogInterface dialog, int which) {
    // apply() updates the in-memory value at once and writes to disk in the background.
    PreferenceManager.getDefaultSharedPreferences(((SettingsStore) welcomeViewModel.repository).context).edit().putBoolean("JNRGjnpfEJUfbREBRK9n", true).apply();
  }

  @Override
  public void onCreate (Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  public void openActivation (View view) {

    FragmentManager manager = Objects.requireNonNull(getActivity()).getSupportFragmentManager();
    FragmentTransaction transaction = manager.beginTransaction();
    transaction.replace(R.id.start_fragment_holder, new ActivationFragment());
    // Adding the replace to the back stack lets Back bring the welcome fragment back into
    // start_fragment_holder.
    transaction.addToBackStack(null);
    transaction.commit();
  }
}
