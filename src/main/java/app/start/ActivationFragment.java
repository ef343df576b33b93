/*
 * Shows a number fetched through s.g0 and lets the user submit it for activation. onViewCreated
 * wires the buttons and then checks the permission named by s.d0(). A grant or a rationale case
 * goes straight to onPermissionChecked; otherwise a request is made, and its answer reaches
 * onRequestPermissionsResult. Every path then calls showNumber, which decides whether the next
 * button appears. The next button hands the shown text to ActivationViewModel.activate, and
 * onActivationResult handles the reply.
 */
package app.start;

import a.b.k.s;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import java.util.Objects;

import jp.jallerex.smartfmc.R;
import jp.jallerex.smartfmc.initial.InitialSettingsActivity;
import jp.jallerex.smartfmc.shared.ProgressButton;

public class ActivationFragment extends Fragment {

  @Override
  public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_activation, container, false);
  }

  @Override
  public void onViewCreated (@NonNull View view, @Nullable Bundle savedInstanceState) {
    view.findViewById(R.id.start_activation_read_button).setOnClickListener(btn -> s.showActivationReadNotice(getContext()));
    // ViewModelProvider(this) scopes the model to this fragment, so the same instance is kept
    // across configuration changes of this fragment.
    ActivationViewModel activationViewModel = new ViewModelProvider(this).get(ActivationViewModel.class);
    TextView numberText = view.findViewById(R.id.start_activation_number_text);
    ProgressButton nextButton = view.findViewById(R.id.start_activation_next_button);
    nextButton.setButtonText(R.string.start_welcome_activation_button);
    nextButton.setProgressText(R.string.progress_button_progress_text);
    nextButton.setOnClickListener(btn -> {
      ((ProgressButton) btn).setProcessingState(true);
      activationViewModel.activate(getContext(), numberText.getText().toString(), (success, message) -> onActivationResult(btn, success, message));
    });
    if (ContextCompat.checkSelfPermission(Objects.requireNonNull(getContext()), s.d0()) == PackageManager.PERMISSION_GRANTED) {
      onPermissionChecked(true);
    } else {
      // When the platform says a rationale should be shown, no request is made: the denied notice
      // appears and the number is still read.
      if (ActivityCompat.shouldShowRequestPermissionRationale(Objects.requireNonNull(getActivity()), s.d0())) {
        onPermissionChecked(false);
      } else {
        // Request code 0 must match the check in onRequestPermissionsResult, or the answer is
        // ignored and showNumber never runs.
        requestPermissions(new String[]{s.d0()}, 0);
      }
    }
  }

  public void onActivationResult (View view, boolean success, String message) {
    ((ProgressButton) view).setProcessingState(false);
    if (success) {
      Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
      startActivity(new Intent(getActivity(), InitialSettingsActivity.class));
      Objects.requireNonNull(getActivity()).finish();
    } else {
      // The message can be null when ActivationViewModel matched no messageId.
      AlertDialog.Builder b = new AlertDialog.Builder(Objects.requireNonNull(getContext()));
      b.setMessage(message);
      b.setPositiveButton(R.string.dialog_fragment_button_label_text_ok, null);
      b.show();
    }
  }

  @Override
  public void onCreate (Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public void onRequestPermissionsResult (int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    if (requestCode == 0) {
      showNumber(s.g0(getContext()));
      // An empty grantResults array, as when the request is interrupted, counts as a denial; the
      // number is read before either outcome.
      if (grantResults.length < 1 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
        s.showPhonePermissionDeniedNotice(getActivity());
      }
    }
  }

  public void onPermissionChecked (boolean permissionGranted) {
    if (!permissionGranted) {
      s.showPhonePermissionDeniedNotice(getActivity());
    }
    showNumber(s.g0(getContext()));
  }

  public final void showNumber (String number) {
    TextView numberText = Objects.requireNonNull(getActivity()).findViewById(R.id.start_activation_number_text);
    ProgressButton nextButton = Objects.requireNonNull(getActivity()).findViewById(R.id.start_activation_next_button);
    // Null or empty shows the cannot-get text, an exact match with the marker string shows the
    // permission-denied text, and anything else is shown as it is. Only that last case makes the
    // next button visible, so activation can start only with a displayed number.
    if (TextUtils.isEmpty(number)) {
      numberText.setText(R.string.start_activation_number_cannot_get);
      nextButton.setVisibility(View.GONE);
    } else if (number.equals("3cDketP3qUW")) {
      numberText.setText(R.string.start_activation_number_permission_denied);
      nextButton.setVisibility(View.GONE);
    } else {
      numberText.setText(number);
      nextButton.setVisibility(View.VISIBLE);
    }
  }

}
