/*
 * Binds CallRecord items into RecyclerView rows and leaves the click action to a subclass through
 * the abstract onItemClick. Each row shows the contact name above the number when a name is known,
 * otherwise the number alone, plus the type label and a short date.
 */
package app.callhistory;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import jp.jallerex.smartfmc.R;

/**
 * 発信・着信履歴リストのアダプタ
 */
public abstract class CallHistoryAdapter extends RecyclerView.Adapter {

    /**
     * The owning fragment replaces this list as a whole and then notifies the adapter;
     * getItemCount and onBindViewHolder read it directly.
     */
    public List<CallRecord> items;
    public Context context;

    public CallHistoryAdapter(Context context, List<CallRecord> items) {
        this.items = items;
        this.context = context;
    }

    public abstract void onItemClick(CallRecord item);

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public TextView numberView;
        public TextView typeView;
        public TextView dateView;

        public ViewHolder(View v) {
            super(v);
            titleView = (TextView) v.findViewById(R.id.call_history_list_main_label);
            numberView = (TextView) v.findViewById(R.id.call_history_list_registered_phone_number);
            typeView = (TextView) v.findViewById(R.id.call_history_type);
            dateView = (TextView) v.findViewById(R.id.call_history_date);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(context).inflate(R.layout.list_call_history, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        ViewHolder holder = (ViewHolder) viewHolder;
        final CallRecord item = items.get(i);

        // A null name means no contact matched. INVISIBLE keeps the number line's space, and
        // clearing its text stops a recycled row from showing an earlier number.
        boolean registered = item.name != null;
        if (registered) {
            holder.titleView.setText(item.name);
            holder.numberView.setVisibility(View.VISIBLE);
            holder.numberView.setText(item.number);
        } else {
            holder.titleView.setText(item.number);
            holder.numberView.setVisibility(View.INVISIBLE);
            holder.numberView.setText(null);
        }

        String typeValue;
        // A device-log row whose type the list fragment could not map arrives with a null type,
        // which is shown as an error string instead of throwing.
        if (item.type == null) {
            typeValue = holder.itemView.getContext().getString(R.string.call_history_adapter_type_error);
        } else {
            typeValue = item.type.label;
        }

        holder.typeView.setText(typeValue);

        // For 5 March at 14:07 the pattern gives "3月5日 14時7分"; minutes are not zero-padded.
        SimpleDateFormat format = new SimpleDateFormat("M月d日 H時m分", Locale.getDefault());
        holder.dateView.setText(format.format(item.date));

        // The listener is set again on every bind, so a recycled holder reports its current item,
        // not the one it first showed.
        holder.itemView.setOnClickListener(v -> onItemClick(item));
    }
}
