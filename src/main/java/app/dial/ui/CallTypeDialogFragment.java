/*
 * Asks which kind of call to place and passes the answer to the parent fragment through
 * CallSelectionListener. Extension and cellphone picks go straight to the listener. The option
 * pick loads call options from the activity-scoped DialViewModel and shows them in an
 * OptionCallDialogFragment, or shows an alert when there are none. optionOnly, kept in the
 * arguments, decides which option list is loaded. onAttach sets the listener only when the parent
 * fragment implements it.
 */
package app.dial.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;

import app.callhistory.CallRecord;
import app.settings.data.PhoneDialer;
import app.settings.ui.CallOption;

import java.util.EventListener;
import java.util.List;

import jp.jallerex.smartfmc.R;

public class CallTypeDialogFragment extends DialogFragment {

    /**
     * テンキー画面へのコールバック
     */
    public interface CallSelectionListener extends EventListener {
        /**
         * Receives the mode to dial, the matching history type and the chosen option. The option
         * is null for extension and cellphone calls and set only for option calls.
         */
        void onOptionSelected(PhoneDialer.DialMode type, CallRecord.CallType callType, CallOption option);
    }
    public CallTypeDialogFragment.CallSelectionListener listener;
    /**
     * Static, so every instance shares the model fetched in the latest onCreateDialog.
     * loadOptionsAndShow reads it, so the dialog must have been created first.
     */
    public static DialViewModel viewModel;
    public boolean optionOnly;

    /**
     * The fragment manager recreates the dialog through this constructor; optionOnly comes back
     * from the arguments in onAttach.
     */
    public CallTypeDialogFragment() {
    }

    public  CallTypeDialogFragment(boolean optionOnly) {
        this.optionOnly=optionOnly;
        Bundle args = new Bundle();
        args.putBoolean("optionOnly", optionOnly);
        setArguments(args);
    }

    public static CallTypeDialogFragment newInstance(String number){
        // A number starting with "0", such as 0312345678, gives an option-only dialog; 1234 does
        // not.
        boolean isOptionOnly= number.startsWith("0");
        CallTypeDialogFragment fragment=new CallTypeDialogFragment(isOptionOnly);
        return fragment;
    }

    @Override public void onAttach(Context context) {
        super.onAttach(context);
        optionOnly = requireArguments().getBoolean("optionOnly");
        Fragment fragment=getParentFragment();
        // ここで親の実装にアタッチ
        if (fragment instanceof CallTypeDialogFragment.CallSelectionListener) {
            this.listener = (CallTypeDialogFragment.CallSelectionListener) fragment;
        }
    }
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        viewModel = new ViewModelProvider(this.requireActivity()).get(DialViewModel.class);

        AlertDialog.Builder builder= new AlertDialog.Builder(this.getActivity());
        // The switch reads the tapped index as a DialMode ordinal, so this array has to list the
        // modes in the enum's declaration order.
        CharSequence[] items=new CharSequence[]{
                PhoneDialer.DialMode.EXTENSION_CALL.label,
                PhoneDialer.DialMode.CELLPHONE_CALL.label,
                PhoneDialer.DialMode.OPTION_CALL.label
        };

        builder.setTitle(R.string.call_type_title)
                .setItems(items, (dialog, which) -> {
                    switch (PhoneDialer.DialMode.values()[which]) {
                        case EXTENSION_CALL:// 内線番号
                            listener.onOptionSelected(PhoneDialer.DialMode.EXTENSION_CALL, CallRecord.CallType.EXTENSION_CALL, null);
                            break;
                        case CELLPHONE_CALL:// 携帯番号
                            listener.onOptionSelected(PhoneDialer.DialMode.CELLPHONE_CALL, CallRecord.CallType.CELLPHONE_CALL, null);
                            break;
                        case OPTION_CALL:// 特殊番号
                            loadOptionsAndShow();
                            break;
                    }
                })
                .setNegativeButton(R.string.call_type_cancel, null);

        return builder.create();
    }
    //オプション選択画面/アラートを表示する
    public final void showOptionDialogOrAlert(Fragment parent, List<CallOption> options) {
        // An empty list gives an alert with only an OK button instead of an empty picker. This
        // happens, for example, when no option matches the optionOnly filter.
        if (!options.isEmpty()) {
            DialogFragment dialog=new OptionCallDialogFragment(optionOnly);
            // This is shown in the child manager of the screen that opened this dialog (dial pad,
            // history detail or contact detail), so it outlives this dialog, which closes after
            // the item tap. That screen is its parent fragment, which it needs as its listener.
            dialog.show(parent.getChildFragmentManager(), "OPTION_CALL");
        } else {
            // The parent's context is used because this dialog may already be gone when the query
            // answers.
            Context context = parent.getContext();
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
            builder.setTitle(R.string.send_dial_call_no_option_dialog_title);
            builder.setIcon(android.R.drawable.ic_dialog_alert);
            builder.setMessage(R.string.send_dial_call_no_option_dialog_message);
            builder.setPositiveButton(R.string.dialog_fragment_button_label_text_ok, null);
            builder.show();
        }
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the parent reference together with the view, so the dialog holds no screen
        // after its view is destroyed.
        listener=null;
    }

    /**
     * 通話オプションを読み込み、その後表示する
     */
    public void loadOptionsAndShow() {
        LiveData<List<CallOption>> callOptions;
        // requireParentFragment throws if the dialog was not shown from a fragment's child
        // manager.
        Fragment owner=requireParentFragment();
        // optionOnly selects the option-type rows; otherwise the rows that are not of option type
        // are loaded.
        if (optionOnly) {
            callOptions = viewModel.getOptionCallOptions();
        }else {
            callOptions = viewModel.getNonOptionCallOptions();
        }
        // The parent observes, as this dialog closes on the tap before the query answers; only
        // the first emission is shown.
        callOptions.observe(owner, options -> {
            callOptions.removeObservers(owner);
            showOptionDialogOrAlert(owner, options);
        });
    }

}
