/*
 * Shows a list of CallOption rows, binding only each option's name into the row's text view, and
 * reports taps to the abstract onItemClick that a subclass implements. The adapter reads items on
 * every count and bind. A caller that changes the list must notify the adapter before the rows on
 * screen change.
 */
package app.settings.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import jp.jallerex.smartfmc.R;

public abstract class CallOptionAdapter extends RecyclerView.Adapter {

    public List<CallOption> items;

    public CallOptionAdapter(List<CallOption> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_call_option, parent, false);

        return new CallOptionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        CallOptionViewHolder holder = (CallOptionViewHolder) viewHolder;
        CallOption opt = items.get(position);
        holder.text.setText(opt.name);

        // The listener is set again on every bind, so a recycled holder reports the option it now
        // shows, not the one it first held.
        holder.container.setOnClickListener(v -> {
            onItemClick(opt);
        });
    }

    public abstract void onItemClick(CallOption option);

    public static class CallOptionViewHolder extends RecyclerView.ViewHolder {

        public TextView text;
        public ConstraintLayout container;

        public CallOptionViewHolder(View view) {
            super(view);
            this.text = view.findViewById(R.id.call_option_text);
            this.container = view.findViewById(R.id.call_option_list_constraint);
        }
    }
}
