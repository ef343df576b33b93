package app.settings.data;

import a.b.k.h;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AlertController;

import java.util.Objects;

/**
 * Dialog whose title, message and button texts come from the arguments that newInstance sets.
 */
public class SimpleDialogFragment extends a.k.d.c_2 {
    public String titleKey = "SIMPLE_DIALOG_FRAGMENT_KEY_TITLE";
    public String messageKey = "SIMPLE_DIALOG_FRAGMENT_KEY_MESSAGE";
    public String positiveButtonKey = "SIMPLE_DIALOG_FRAGMENT_KEY_POSITIVE_BUTTON_TEXT";
    public String negativeButtonKey = "SIMPLE_DIALOG_FRAGMENT_KEY_NEGATIVE_BUTTON_TEXT";
    /**
     * Not part of the arguments, so it must be set on each instance. It may be null; a positive
     * click then runs nothing extra.
     */
    public ButtonCallback positiveCallback;

    public interface ButtonCallback {
        void onButtonClick();
    }

    @Override
    public Dialog l0(Bundle savedInstanceState) {
        // Throws if no arguments were set.
        Bundle bundle = Objects.requireNonNull(this.g_2);
        String title = bundle.getString(this.titleKey);
        String message = bundle.getString(this.messageKey);
        String positiveText = bundle.getString(this.positiveButtonKey);
        String negativeText = bundle.getString(this.negativeButtonKey);
        h.a_2 builder = new h.a_2(this.l());
        AlertController.b_2 params = builder.a_4;
        params.f = title;
        params.h = message;
        // A null or empty text leaves that button out.
        if (!TextUtils.isEmpty(positiveText)) {
            builder.e(positiveText, (dialog, which) -> {
                if (this.positiveCallback != null) {
                    this.positiveCallback.onButtonClick();
                }

            });
        }

        if (!TextUtils.isEmpty(negativeText)) {
            // The negative listener does nothing itself. It is set on the params together with the
            // text.
            DialogInterface.OnClickListener listener = (dialog, which) -> {
            };
            AlertController.b_2 params1 = builder.a_4;
            params1.k = negativeText;
            params1.l = listener;
        }

        return builder.a();
    }

    /**
     * Any argument may be null. A null or empty button text leaves that button out.
     */
    public static SimpleDialogFragment newInstance(String title, String message, String positiveButton, String negativeButton) {
        SimpleDialogFragment dialogFragment = new SimpleDialogFragment();
        Bundle args = new Bundle();
        args.putString(dialogFragment.titleKey, title);
        args.putString(dialogFragment.messageKey, message);
        args.putString(dialogFragment.positiveButtonKey, positiveButton);
        args.putString(dialogFragment.negativeButtonKey, negativeButton);
        dialogFragment.d0(args);
        return dialogFragment;
    }
}
