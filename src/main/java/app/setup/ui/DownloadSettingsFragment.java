/*
 * Setup screen that downloads settings for an account key. The button switches to its progress
 * state and calls InitialSettingsViewModel.requestDownloadSettings. When the callback returns,
 * handleResult clears the progress state. It then either opens MainActivity and finishes the host
 * activity, or shows the message in a dialog so the user can try again.
 */
package app.setup.ui;

import androidx.lifecycle.ViewModelProvider;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.util.Objects;

import jp.jallerex.smartfmc.R;
import jp.jallerex.smartfmc.shared.MainActivity;
import jp.jallerex.smartfmc.shared.ProgressButton;

public class DownloadSettingsFragment extends Fragment {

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
    return inflater.inflate(R.layout.fragment_download_settings, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    // ViewModelProvider(this) scopes the view model to this fragment, so it is not shared with
    // InputSettingsFragment.
    InitialSettingsViewModel viewModel = new ViewModelProvider(this)
        .get(InitialSettingsViewModel.class);

    EditText accountKeyEditText =
        view.findViewById(R.id.initial_settings_input_setting_key_edit_text);

    ProgressButton startDownloadSetting =
        view.findViewById(R.id.initial_settings_input_download_start_button);
    startDownloadSetting.setButtonText(R.string.initial_settings_download_setting_start_button);
    startDownloadSetting.setProgressText(R.string.progress_button_progress_text);

    startDownloadSetting.setOnClickListener(v -> {
      ProgressButton b = (ProgressButton) v;
      b.setProcessingState(true);
      // The key is sent as typed, with no check for empty text. The button itself is passed on so
      // handleResult can end its progress state.
      viewModel.requestDownloadSettings(getContext(), accountKeyEditText.getText().toString(),
          (boolean success, String message) -> handleResult(v, success, message));
    });
  }

  public void handleResult(View v, boolean success, String message) {
    ProgressButton b = (ProgressButton) v;
    b.setProcessingState(false);

    if (success) {
      Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
      startActivity(new Intent(getActivity(), MainActivity.class));
      // requireNonNull throws if the fragment is no longer attached when the result arrives.
      Objects.requireNonNull(getActivity()).finish();
    } else {

      final androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder =
          new androidx.appcompat.app.AlertDialog.Builder(Objects.requireNonNull(getContext()));

      alertDialogBuilder.setMessage(message);

      // A null listener lets OK simply close the dialog, leaving the screen ready for another
      // attempt.
      alertDialogBuilder.setPositiveButton(R.string.dialog_fragment_button_label_text_ok, null);

      alertDialogBuilder.show();
    }
  }
}
