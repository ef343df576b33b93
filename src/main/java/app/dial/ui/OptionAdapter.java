/*
 * Shows call options, one row per option with its name, and reports a tapped row to onOptionClick,
 * which a subclass supplies. The owner replaces the options list whole and must then call
 * notifyDataSetChanged, as OptionCallDialogFragment does.
 */
package app.dial.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.settings.ui.CallOption;

import java.util.ArrayList;
import java.util.List;

import jp.jallerex.smartfmc.R;

public abstract class OptionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    /**
     * Starts empty, so no rows appear until the owner assigns a list.
     */
    public List<CallOption> options= new ArrayList<>();

    @Override public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final OptionViewHolder optionHolder = (OptionViewHolder) holder;
        // The option is captured when the row is bound. The click listener is set again on every
        // bind, so a recycled row reports its new option.
        final CallOption option = this.options.get(position);
        optionHolder.optionText.setText(option.name);
        optionHolder.optionLayout.setOnClickListener((v) -> this.onOptionClick(option));
    }

    @NonNull @Override public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        View v = LayoutInflater.from(context).inflate(R.layout.list_option_call_dialog, parent, false);
        return new OptionViewHolder(v);
    }

    @Override public int getItemCount() {
        return options.size();
    }

    public abstract void onOptionClick(CallOption option);

    /**
     * Looks up the row's views once when the row is created, so binding does no view searches.
     */
    public static class OptionViewHolder extends RecyclerView.ViewHolder {
        public TextView optionText;
        public ConstraintLayout optionLayout;

        public OptionViewHolder(View itemView) {
            super(itemView);
            this.optionText = itemView.findViewById(R.id.list_option_call_dialog_text);
            this.optionLayout = itemView.findViewById(R.id.list_option_call_dialog_constraint);
        }
    }
}
