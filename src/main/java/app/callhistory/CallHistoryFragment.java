/*
 * Lists incoming, missed and rejected calls from the device call log merged with the app's own
 * outgoing history, newest first. Once the call-log permission is granted, loadCallLog reads the
 * device log once into one LiveData and subscribes to a second, database-backed LiveData. Each
 * delivery stores its list in a field, and updateList rebuilds the adapter's items from both
 * fields. Tapping a row stores the record in the activity-scoped detail view model and replaces
 * the main holder with the detail screen on the back stack.
 */
package app.callhistory;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.CallLog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import jp.jallerex.smartfmc.R;

/**
 * 発信・着信履歴リストのフラグメント
 */
public class CallHistoryFragment extends Fragment {

    /**
     * These hold the latest device-log list and the latest app-history list. Each stays null until
     * its LiveData first delivers, and updateList treats null as no data yet.
     */
    public List<CallRecord> callLogItems;
    public List<CallRecord> callHistoryItems;
    public TextView emptyText;
    public CallHistoryAdapter adapter;
    public CallHistoryListViewModel viewModel;
    /**
     * Static, so a later fragment instance can cancel a toast shown by an earlier one.
     */
    public static Toast toast;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_call_history, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.call_history_recyclerview);
        emptyText = view.findViewById(R.id.call_history_empty_text);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(Objects.requireNonNull(getContext()), LinearLayoutManager.VERTICAL);
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        List<CallRecord> callHistory = new ArrayList<>();

        final CallHistoryDetailViewModel detailViewModel = new ViewModelProvider(requireActivity()).get(CallHistoryDetailViewModel.class);
        // The anonymous subclass supplies the click action; the empty list it starts with is
        // replaced by the first updateList.
        adapter = new CallHistoryAdapter(getActivity(), callHistory) {
            @Override
            public void onItemClick(CallRecord item) {
                detailViewModel.selectedCall = item;
                FragmentManager fragmentManager = requireActivity().getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.addToBackStack(null);
                transaction.replace(R.id.main_fragment_holder, new CallHistoryDetailFragment());
                transaction.commit();
            }

        };
        recyclerView.setAdapter(adapter);

        // Without the permission the list stays empty until onRequestPermissionsResult, matching
        // request code 1000, calls loadCallLog.
        boolean hasCallLogPermission = ContextCompat.checkSelfPermission(requireActivity(), android.Manifest.permission.READ_CALL_LOG) == PackageManager.PERMISSION_GRANTED;
        if (!hasCallLogPermission) {
            requestPermissions(new String[] { android.Manifest.permission.READ_CALL_LOG }, 1000);
        }

        if (hasCallLogPermission) {
            loadCallLog();
        }

        return view;
    }

    public final void loadCallLog() {
        viewModel = new ViewModelProvider(requireActivity()).get(CallHistoryListViewModel.class);
        Context activityContext = getActivity();

        List<CallRecord> filledItems = new ArrayList<>();
        // 端末の通話履歴から着信・拒否・不在着信を新しい順に最大100件取得する
        List<CallRecord> callLog = new ArrayList<>();
        // A LIMIT clause follows the order in the sort string, which caps the result at the 100
        // newest rows.
        Cursor cursor = activityContext.getContentResolver()
                .query(CallLog.Calls.CONTENT_URI, null, "type == 1 OR type == 5 OR type == 3", null,
                "date DESC LIMIT 100");
        if (cursor.moveToFirst()) {
            do {
                String id = cursor.getString(cursor.getColumnIndex("_id"));
                String number = cursor.getString(cursor.getColumnIndex("number"));
                // An empty number becomes the anonymous placeholder string, which the detail
                // screen compares against to hide its call and contact actions.
                if (number.equals("")) {
                    number = activityContext.getString(R.string.call_history_anonymous_call);
                }
                String name = cursor.getString(cursor.getColumnIndex("name"));
                int type = cursor.getInt(cursor.getColumnIndex("type"));
                // Incoming, missed and rejected map to their CallType; any other value becomes
                // null, which the adapter shows as an error label.
                CallRecord.CallType callType = type != CallLog.Calls.INCOMING_TYPE ? type != CallLog.Calls.MISSED_TYPE ? type != CallLog.Calls.REJECTED_TYPE ? null
                        : CallRecord.CallType.REJECTED : CallRecord.CallType.MISSED : CallRecord.CallType.INCOMING;
                Date date = new Date(cursor.getLong(cursor.getColumnIndex("date")));
                callLog.add(new CallRecord(id, number, name, date, callType));
            } while (cursor.moveToNext());
        }
        cursor.close();
        // Each device-log record gets its contact lookup key and name from the contacts provider
        // before the list is published.
        for (CallRecord callRecord : callLog) {
            viewModel.fillContactInfo(activityContext, callRecord);
            filledItems.add(callRecord);
        }
        // The value is set before the observer is registered; LiveData hands its current value to
        // the observer once the view lifecycle is active, so this first list is not lost.
        viewModel.callHistory.setValue(filledItems);

        viewModel.callHistory.observe(getViewLifecycleOwner(), callHistory -> {
            this.callLogItems = callHistory;
            updateList();
        });
        viewModel.callHistoryLiveData.observe(getViewLifecycleOwner(), callHistory -> {
            this.callHistoryItems = callHistory;
            updateList();
        });
    }

    /**
     * Rebuilds the merged list from scratch whenever either source changes. The empty text is
     * hidden as soon as either list has arrived and is shown again only if the merged list is
     * empty. For example, an empty device log plus two app calls gives two rows, newest first.
     */
    public void updateList() {
        List<CallRecord> items = new ArrayList<>();
        if (callLogItems != null) {
            emptyText.setVisibility(View.GONE);
            items.addAll(callLogItems);
        }
        if (callHistoryItems != null) {
            emptyText.setVisibility(View.GONE);
            items.addAll(callHistoryItems);
        }
        Collections.sort(items, new CallDateComparator());
        if (items.isEmpty()) {
            emptyText.setText(R.string.call_history_empty_text);
            emptyText.setVisibility(View.VISIBLE);
        }
        adapter.items = items;
        adapter.notifyDataSetChanged();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 1000) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadCallLog();
            } else {
                if (toast != null) {
                    toast.cancel();
                }
                toast = Toast.makeText(requireActivity().getApplicationContext(), R.string.call_history_need_call_log_permission, Toast.LENGTH_LONG);
                toast.show();
            }
        }
    }

    /**
     * Orders newest first: if date1 is later than date2, compare returns -1 and date1 sorts ahead;
     * equal dates return 0.
     */
    public static class CallDateComparator implements Comparator {

        @Override
        public int compare(Object obj1, Object obj2) {
            Date date1 = (Date) ((CallRecord) obj1).date;
            Date date2 = (Date) ((CallRecord) obj2).date;
            return date1.compareTo(date2) > 0 ? -1 : date1.compareTo(date2) < 0 ? 1 : date1.compareTo(date2);
        }

    }

}
