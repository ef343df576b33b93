/*
 * Shows one call record taken from an activity-scoped view model and offers call, contact and
 * delete actions for it. The list screen stores the chosen record in that view model before
 * navigating here, so onCreateView needs selectedCall and its type to be non-null. Calling opens a
 * call-type dialog, and onOptionSelected, this fragment's CallSelectionListener method, dials
 * through the view model and records the outgoing call. Deleting asks for confirmation, removes
 * the record from the device call log or the app history according to its type, and pops back.
 */
package app.callhistory;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.calls.store.CallHistoryRepository;
import app.contact.ContactDetailFragment;
import app.contact.ContactDetailViewModel;
import app.contact.ContactItem;
import app.contact.ContactQueries;
import app.dial.ui.CallTypeDialogFragment;
import app.settings.data.PhoneDialer;
import app.settings.data.SettingsStore;
import app.settings.data.SimpleDialogFragment;
import app.settings.ui.CallOption;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

import jp.jallerex.smartfmc.R;

/**
 * 発信・着信履歴の詳細画面のフラグメント
 */
public class CallHistoryDetailFragment extends Fragment implements CallTypeDialogFragment.CallSelectionListener {

    public CallHistoryDetailViewModel viewModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_call_history_detail, container, false);

        // The view model is scoped to the activity, not this fragment, so it is the same instance
        // the list fragment wrote selectedCall into.
        viewModel = new ViewModelProvider(requireActivity()).get(CallHistoryDetailViewModel.class);
        CallRecord selectedCall = viewModel.selectedCall;
        TextView typeView = (TextView) view.findViewById(R.id.call_history_detail_type);
        TextView numberView = (TextView) view.findViewById(R.id.call_history_detail_number);
        TextView dateView = (TextView) view.findViewById(R.id.call_history_detail_date);
        TextView callView = (TextView) view.findViewById(R.id.call_history_detail_action_call);

        typeView.setText(selectedCall.type.label);
        numberView.setText(selectedCall.number);

        SimpleDateFormat format = new SimpleDateFormat(getString(R.string.call_history_detail_date_format_pattern), Locale.getDefault());
        dateView.setText(format.format(selectedCall.date));

        // A matched contact needs both a lookup key and a name, and gets a call button labelled
        // with the name plus a link to the contact detail. Otherwise an anonymous call hides both
        // actions, and any other number can be dialled or added as a new contact.
        if (!TextUtils.isEmpty(selectedCall.contactKey) && selectedCall.name != null) {
            callView.setText(selectedCall.name + getString(R.string.call_history_detail_action_call_message));
            callView.setOnClickListener(this::onCallClick);
            TextView contactView = (TextView) view.findViewById(R.id.call_history_detail_action_contacts);
            contactView.setText(getString(R.string.call_history_detail_action_contact_detail));
            contactView.setOnClickListener(view1 -> openContactDetail(selectedCall));
        } else {
            TextView contactView = (TextView) view.findViewById(R.id.call_history_detail_action_contacts);
            // Anonymous calls are recognised by the same string resource that loadCallLog stores
            // in place of an empty number, so both sides must keep using that resource.
            if (selectedCall.number.equals(getString(R.string.call_history_anonymous_call))) {
                callView.setVisibility(View.GONE);
                contactView.setVisibility(View.GONE);
            } else {
                callView.setText(selectedCall.number + getString(R.string.call_history_detail_action_call_message));
                callView.setOnClickListener(this::onCallNumberClick);
                contactView.setOnClickListener(this::onContactsClick);
            }
        }

        TextView deleteView = (TextView) view.findViewById(R.id.call_history_detail_action_delete);
        deleteView.setOnClickListener(view1 -> showDeleteDialog());

        return view;
    }

    /**
     * Cellphone mode dials at once. Other modes first require an activation number and a non-empty
     * PBX number from settings, and when either is missing there is neither dialling nor
     * recording. Each dial is logged to the app history as a new record with the current time and
     * the chosen call type, built with the three-argument constructor, so id and contact fields
     * start null.
     */
    @Override
    public void onOptionSelected(PhoneDialer.DialMode dialMode, CallRecord.CallType callType, CallOption callOption) {

        if (dialMode == PhoneDialer.DialMode.CELLPHONE_CALL) {
            viewModel.sendCall(Objects.requireNonNull(getContext()), dialMode, viewModel.selectedCall.number, callOption);
            ((CallHistoryRepository) viewModel.callHistoryRepository).insertCallHistory(new CallRecord(viewModel.selectedCall.number, new Date(), callType));
        } else if (!((SettingsStore) viewModel.contactStore).hasActNumber()) {
            a.b.k.s.showNotActivatedNotice(getContext());
        } else if (TextUtils.isEmpty(((SettingsStore) viewModel.contactStore).getPbxNumber())) {
            a.b.k.s.showNoPbxNumberNotice(getContext());
        } else {
            viewModel.sendCall(Objects.requireNonNull(getContext()), dialMode, viewModel.selectedCall.number, callOption);
            ((CallHistoryRepository) viewModel.callHistoryRepository).insertCallHistory(new CallRecord(viewModel.selectedCall.number, new Date(), callType));
        }
    }

    /**
     * Same as onCallNumberClick; the dialog receives only the number, never the contact name, and
     * is shown in the child fragment manager under "CALL_DIALOG".
     */
    public void onCallClick(View v) {
        CallTypeDialogFragment.newInstance(viewModel.selectedCall.number).show(getChildFragmentManager(), "CALL_DIALOG");
    }

    public void onCallNumberClick(View v) {
        CallTypeDialogFragment.newInstance(viewModel.selectedCall.number).show(getChildFragmentManager(), "CALL_DIALOG");
    }

    /**
     * Opens the system insert-contact screen with this number prefilled in the phone field.
     */
    public void onContactsClick(View v) {
        String number = viewModel.selectedCall.number;
        Intent i = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
        i.putExtra(ContactsContract.Intents.Insert.PHONE, number);
        startActivity(i);
    }

    /**
     * Device-log types are deleted from CallLog by the _id that loadCallLog stored in id;
     * app-originated types go through the repository's delete task with its DAO. Any other value
     * does nothing, but the screen still pops back and shows the confirmation toast.
     */
    public void deleteCallHistory() {
        CallHistoryDetailViewModel vm = viewModel;
        Context activityContext = getContext();
        switch (vm.selectedCall.type) {
            case INCOMING:
            case MISSED:
            case REJECTED:
                // 端末の通話履歴から削除する
                activityContext.getContentResolver().delete(CallLog.Calls.CONTENT_URI, "_id = ?", new String[]{vm.selectedCall.id});
                break;
            case CELLPHONE_CALL:
            case EXTENSION_CALL:
            case OPTION_CALL:
                // アプリの発信履歴から削除する
                new CallHistoryRepository.DeleteCallHistoryTask(((CallHistoryRepository) vm.callHistoryRepository).dao)
                        .execute(new CallRecord[]{vm.selectedCall});
                break;
            default:
                // No op
        }
        requireFragmentManager().popBackStack();
        Toast.makeText(getContext(), R.string.call_history_message_finish_deleting_call_history, Toast.LENGTH_SHORT).show();
    }

    /**
     * Confirmation dialog with an empty title. Only the positive button is given a callback here,
     * which runs deleteCallHistory, and the dialog is shown in the parent fragment manager under
     * "DELETE_HISTORY".
     */
    public final void showDeleteDialog() {
        SimpleDialogFragment dialog = SimpleDialogFragment.newInstance(
            "",
            getString(R.string.call_history_delete_history_dialog_message),
            getString(R.string.call_history_delete_history_dialog_positive_button_label),
            getString(R.string.call_history_delete_history_dialog_negative_button_label)
        );
        dialog.positiveCallback = this::deleteCallHistory;
        dialog.show(getParentFragmentManager(), "DELETE_HISTORY");
    }

    /**
     * Builds a ContactItem for the record's lookup key from three content-provider queries (the
     * contact, its organization row and its photo row). It posts the item to the activity-scoped
     * contact detail view model, then replaces the main holder with the contact detail screen on
     * the back stack, so Back returns here. If the key is null or no contact matches, null is
     * posted and navigation still happens.
     */
    public final void openContactDetail(CallRecord selectedCall) {
        ContactDetailViewModel detailViewModel = new ViewModelProvider(Objects.requireNonNull(getActivity())).get(ContactDetailViewModel.class);
        Context context = getContext();
        String lookupKey = selectedCall.contactKey;
        Cursor contactCursor = null;
        ContactItem detail;
        // Assigning inside the condition lets the else branch close a cursor that was opened but
        // turned out empty.
        if (lookupKey != null && (contactCursor = context.getContentResolver()
                .query(ContactsContract.Contacts.CONTENT_URI, ContactQueries.CONTACT_PROJECTION, "lookup = ?", new String[]{lookupKey}, null))
                != null && contactCursor.moveToFirst()) {
            // These indices follow the column order of ContactQueries.CONTACT_PROJECTION, so
            // reordering that projection changes what they read.
            String name = contactCursor.getString(2);
            String nameAlternative = contactCursor.getString(3);
            String sortKey = contactCursor.getString(3);
            contactCursor.close();
            Cursor organizationCursor = context.getContentResolver()
                    .query(ContactsContract.Data.CONTENT_URI, ContactQueries.ORGANIZATION_PROJECTION,
                    "mimetype = 'vnd.android.cursor.item/organization' AND lookup = ?", new String[]{lookupKey}, null);
            String company;
            if (organizationCursor != null && organizationCursor.moveToFirst()) {
                company = organizationCursor.getString(2);
                organizationCursor.close();
            } else {
                company = null;
                if (organizationCursor != null) organizationCursor.close();
            }
            Cursor photoCursor = context.getContentResolver()
                    .query(ContactsContract.Data.CONTENT_URI, ContactQueries.PHOTO_PROJECTION,
                    "mimetype = 'vnd.android.cursor.item/photo' AND lookup = ?", new String[]{lookupKey}, null);
            Bitmap photo;
            if (photoCursor != null && photoCursor.moveToFirst()) {
                byte[] blob = photoCursor.getBlob(2);
                // A photo row with a null blob gives a null bitmap without any decode call.
                photo = blob != null ? BitmapFactory.decodeByteArray(blob, 0, blob.length) : null;
                photoCursor.close();
            } else {
                photo = null;
                if (photoCursor != null) photoCursor.close();
            }
            detail = new ContactItem(lookupKey, name, nameAlternative, sortKey, company, photo, new ArrayList<>(), false);
        } else {
            detail = null;
            if (contactCursor != null) contactCursor.close();
        }
        // postValue hands the value to the main thread asynchronously instead of setting it at
        // once.
        detailViewModel.detail.postValue(detail);

        Fragment nextFragment = new ContactDetailFragment();
        FragmentManager fragmentManager = requireActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.addToBackStack(null);
        transaction.replace(R.id.main_fragment_holder, nextFragment);
        transaction.commit();
    }

}
