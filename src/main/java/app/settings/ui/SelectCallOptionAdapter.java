/*
 * Shows call options as rows with the option's name and a checkbox set from enabled. Taps on
 * either the checkbox or the whole row go to the abstract onOptionClick. The adapter only reads
 * enabled; changing it and refreshing the row is up to the subclass.
 */
package app.settings.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import jp.jallerex.smartfmc.R;

public abstract class SelectCallOptionAdapter extends RecyclerView.Adapter {

    public List<CallOption> items;

    public SelectCallOptionAdapter(List<CallOption> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_select_call_option, parent, false);

        return new SelectCallOptionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        SelectCallOptionViewHolder holder = (SelectCallOptionViewHolder) viewHolder;
        CallOption opt = items.get(position);
        holder.text.setText(opt.name);
        // The box is set on every bind because a recycled holder may still show the previous
        // option's state.
        holder.checkBox.setChecked(opt.enabled);

        // A CheckBox toggles its own checked state before this listener runs. If onOptionClick
        // does not change enabled to match, the box disagrees with enabled until the row is bound
        // again.
        holder.checkBox.setOnClickListener(v -> onOptionClick(opt));

        // Taps on the row outside the box report the same option but do not toggle the box, so the
        // row must be rebound for the box to follow.
        holder.container.setOnClickListener(v -> onOptionClick(opt));
    }

    public abstract void onOptionClick(CallOption option);

    public static class SelectCallOptionViewHolder extends RecyclerView.ViewHolder {

        public ConstraintLayout container;
        public TextView text;
        public CheckBox checkBox;

        public SelectCallOptionViewHolder(View view) {
            super(view);
            this.container = view.findViewById(R.id.select_call_option_constraint);
            this.text = view.findViewById(R.id.select_call_option_text);
            this.checkBox = view.findViewById(R.id.select_call_option_checkBox);
        }
    }
}
