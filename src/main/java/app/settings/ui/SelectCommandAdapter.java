/*
 * Shows DialEntry rows for choosing commands: entries of type 1 as category headers, and every
 * other type as a row with the display name and a checkbox. Both the checkbox and the row pass
 * getCommand() to the abstract onCommandClick, and a subclass decides what a tap changes. items is
 * set once from the Command2 list given to the constructor.
 */
package app.settings.ui;

import a.b.k.s;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.settings.data.DialEntry;

import java.util.List;

import jp.jallerex.smartfmc.R;

public abstract class SelectCommandAdapter extends RecyclerView.Adapter {

    public List<DialEntry> items;

    public static class SelectCommandViewHolder extends RecyclerView.ViewHolder {
        public TextView text;
        public CheckBox checkBox;
        public ConstraintLayout container;

        public SelectCommandViewHolder(View itemView) {
            super(itemView);

            this.text = itemView.findViewById(R.id.select_command_text);
            this.checkBox = itemView.findViewById(R.id.select_command_checkbox);
            this.container = itemView.findViewById(R.id.select_command_constraint);
        }
    }

    //カテゴリのビューホルダー
    public static class SelectCommandCategoryViewHolder extends RecyclerView.ViewHolder {
        public TextView text;

        public SelectCommandCategoryViewHolder(View itemView) {
            super(itemView);

            this.text = itemView.findViewById(R.id.select_command_category_text);
        }
    }

    public SelectCommandAdapter(List<Command2> commands) {
        // items is assigned only here, from s.dialEntries(commands), and all three RecyclerView
        // callbacks read this list.
        this.items = s.dialEntries(commands);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The row type is the view type, so onCreateViewHolder() and onBindViewHolder() branch on the same value.
        return items.get(position).type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        //コマンドリストと、カテゴリリストでviewTyoeでそれぞれxmlを使い分ける
        return viewType == 1 ?
                new SelectCommandCategoryViewHolder(inflater.inflate(R.layout.list_select_command_category, parent, false)) :
                new SelectCommandViewHolder(inflater.inflate(R.layout.list_select_command, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DialEntry dialEntry = items.get(position);
        // The cast holds because onCreateViewHolder() chose the holder from this same type value. Headers get no
        // checkbox and no listener.
        if (dialEntry.type == 1) {
            SelectCommandCategoryViewHolder sHolder = (SelectCommandCategoryViewHolder) holder;
            sHolder.text.setText(dialEntry.label);
        } else {
            SelectCommandViewHolder sHolder = (SelectCommandViewHolder) holder;
            sHolder.text.setText(dialEntry.getDisplayName());

            // The box is set from dialEntry.command.available on every bind, since a recycled
            // holder may still show another row's state.
            sHolder.checkBox.setChecked(dialEntry.command.available);

            // A CheckBox toggles itself before its click listener runs. Unless onCommandClick
            // makes available match, the box and the flag disagree until the row is rebound.
            sHolder.checkBox.setOnClickListener(v -> onCommandClick(dialEntry.getCommand()));

            // Row taps outside the box do not toggle it; the box follows only after the row is
            // rebound.
            sHolder.container.setOnClickListener(v -> onCommandClick(dialEntry.getCommand()));
        }
    }

    public abstract void onCommandClick(Command2 command);
}
