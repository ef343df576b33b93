/*
 * Lets the user pick one call option from a list and reports it to the parent fragment as an
 * option call. optionOnly, kept in the arguments, chooses which of the two Room-backed lists the
 * dialog observes. Each emission replaces the adapter's list, so the picker follows database
 * changes while it is open. Attaching throws unless the parent implements CallSelectionListener,
 * and a tap calls the listener before the dialog is dismissed.
 */
package app.dial.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callhistory.CallRecord;
import app.settings.data.PhoneDialer;
import app.settings.ui.CallOption;

import java.util.List;

import jp.jallerex.smartfmc.R;

public class OptionCallDialogFragment extends DialogFragment {
    public DialViewModel viewModel;
    public OptionAdapter adapter;
    public RecyclerView recyclerView;
    public CallTypeDialogFragment.CallSelectionListener listener;
    public boolean optionOnly;

    @Override public void onAttach(Context context) {
        super.onAttach(context);
        optionOnly = requireArguments().getBoolean("optionOnly");
        Fragment fragment=getParentFragment();
        // ここで親の実装にアタッチ
        if (fragment instanceof CallTypeDialogFragment.CallSelectionListener) {
            this.listener = (CallTypeDialogFragment.CallSelectionListener) fragment;
        } else {
            // Failing at attach reports a wrong parent before any row can be tapped.
            throw new RuntimeException(" 呼び出し元のフラグメントがOnSendDialCallListenerを実装していません");
        }
    }

    /**
     * The fragment manager recreates the dialog through this constructor; optionOnly comes back
     * from the arguments in onAttach.
     */
    public OptionCallDialogFragment() {
    }

    public OptionCallDialogFragment(boolean optionOnly) {
        this.optionOnly=optionOnly;
        Bundle args = new Bundle();
        args.putBoolean("optionOnly", optionOnly);
        setArguments(args);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = requireActivity().getLayoutInflater();
        // The root is null because the AlertDialog hosts this view, so there is no parent to
        // attach it to here.
        View dialogView = inflater.inflate(R.layout.fragment_option_call_dialog, null);

        recyclerView = dialogView.findViewById(R.id.option_call_dialog_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this.getContext()));

        AlertDialog dialog = new AlertDialog.Builder(this.getActivity())
                .setTitle(R.string.option_call_dialog_title)
                .setView(dialogView)
                .setNegativeButton(R.string.dialog_fragment_button_label_text_cancel,null)
                .create();

        // The adapter's click handler closes over both the dialog and the listener, so it must be
        // built after the dialog.
        adapter = new OptionAdapter() {
            @Override
            public void onOptionClick(CallOption option) {
                listener.onOptionSelected(PhoneDialer.DialMode.OPTION_CALL, CallRecord.CallType.OPTION_CALL, option);
                dialog.dismiss();
            }


        };
        recyclerView.setAdapter(adapter);

        // Scoped to this dialog rather than the activity, so this is a separate DialViewModel;
        // only its option queries are used here.
        viewModel = new ViewModelProvider(this).get(DialViewModel.class);
        if (optionOnly) {
            // Observing with the dialog as owner ends the updates when the dialog is destroyed.
            viewModel.getOptionCallOptions().observe(this,this::onOptionalOptionsChanged);
        }else {
            viewModel.getNonOptionCallOptions().observe(this, this::onNonOptionalOptionsChanged);
        }

        return dialog;
    }

    public void onOptionalOptionsChanged(List<CallOption> options) {
        // The new list replaces the old one whole, and then every row is redrawn.
        adapter.options=options;
        adapter.notifyDataSetChanged();
    }
    /**
     * Does the same work as onOptionalOptionsChanged; each of the two handlers serves one of the
     * two queries.
     */
    public void onNonOptionalOptionsChanged(List<CallOption> options) {
        adapter.options=options;
        adapter.notifyDataSetChanged();
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        listener=null;
    }
}
