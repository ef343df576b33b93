/*
 * Shows an alert dialog whose title, message and button texts are kept in the fragment's
 * arguments, so it is created through newInstance and rebuilt from the same texts when the
 * fragment is recreated. A button is added only when its text is non-empty. The positive button
 * runs positiveCallback, a plain field the caller sets, while the negative button only closes the
 * dialog.
 */
package app.settings.data;


import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.util.Objects;

public class SimpleDialogFragment extends DialogFragment {
    /**
     * newInstance and onCreateDialog both look the texts up through these instance fields, so
     * changing one after newInstance makes onCreateDialog miss that text.
     */
    public String titleKey = "SIMPLE_DIALOG_FRAGMENT_KEY_TITLE";
    public String messageKey = "SIMPLE_DIALOG_FRAGMENT_KEY_MESSAGE";
    public String positiveButtonKey = "SIMPLE_DIALOG_FRAGMENT_KEY_POSITIVE_BUTTON_TEXT";
    public String negativeButtonKey = "SIMPLE_DIALOG_FRAGMENT_KEY_NEGATIVE_BUTTON_TEXT";
    public ButtonCallback positiveCallback;

    public interface ButtonCallback {
        void onButtonClick();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Throws if no arguments were set, as when the fragment was built without newInstance.
        Bundle bundle = Objects.requireNonNull(this.getArguments());
        String title = bundle.getString(this.titleKey);
        String message = bundle.getString(this.messageKey);
        String positiveText = bundle.getString(this.positiveButtonKey);
        String negativeText = bundle.getString(this.negativeButtonKey);
        AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
        builder.setTitle(title);
        builder.setMessage(message);
        if (!TextUtils.isEmpty(positiveText)) {
            builder.setPositiveButton(positiveText, (dialog, which) -> {
                // The callback is read at click time, so one assigned after the dialog is shown
                // still runs; if none is set, the click only closes the dialog.
                if (this.positiveCallback != null) {
                    this.positiveCallback.onButtonClick();
                }

            });
        }

        if (!TextUtils.isEmpty(negativeText)) {
            // The negative listener does nothing itself. It is set together with the text.
            DialogInterface.OnClickListener listener = (dialog, which) -> {
            };
            builder.setNegativeButton(negativeText, listener);
        }

        return builder.create();
    }

    public static SimpleDialogFragment newInstance(String title, String message, String positiveButton, String negativeButton) {
        SimpleDialogFragment dialogFragment = new SimpleDialogFragment();
        Bundle args = new Bundle();
        args.putString(dialogFragment.titleKey, title);
        args.putString(dialogFragment.messageKey, message);
        args.putString(dialogFragment.positiveButtonKey, positiveButton);
        args.putString(dialogFragment.negativeButtonKey, negativeButton);
        dialogFragment.setArguments(args);
        return dialogFragment;
    }
}
