package app.command;

import a.b.k.s;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.settings.data.DialEntry;
import app.settings.ui.Command2;

import java.util.List;

import jp.jallerex.smartfmc.R;

public abstract class CommandListAdapter extends RecyclerView.Adapter {
    public List<DialEntry> items;

    public CommandListAdapter(List<Command2> commands) {
        // The commands are turned into display entries by s.dialEntries, which is why items holds
        // DialEntry, not Command2.
        this.items = s.dialEntries(commands);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // view type 1 is a category row
        if (viewType == 1) {
            return new CategoryViewHolder(inflater.inflate(R.layout.list_main_category, parent, false));
        }
        return new CommandViewHolder(inflater.inflate(R.layout.list_main_command, parent, false));
    }

    @Override
    public int getItemViewType(int position) {
        // The entry's own type is the view type, so onCreateViewHolder() and onBindViewHolder() must agree: type 1 gets a category
        // holder, anything else a command holder.
        return items.get(position).type;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DialEntry entry = items.get(position);
        // This must match the check in onCreateViewHolder(); otherwise the cast below throws ClassCastException.
        if (entry.type == 1) {
            CategoryViewHolder categoryHolder = (CategoryViewHolder) holder;
            categoryHolder.titleView.setText(entry.getDisplayName());
        } else {
            CommandViewHolder commandHolder = (CommandViewHolder) holder;
            commandHolder.nameView.setText(entry.getDisplayName());
            // The listener is set again on every bind because holders are reused for other
            // positions.
            commandHolder.commandLayout.setOnClickListener(
                    view -> onCommandSelected(entry.getCommand())
            );
        }
    }

    public abstract void onCommandSelected(Command2 command);

    public static class CategoryViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;

        public CategoryViewHolder(View itemView) {
            super(itemView);

            titleView = itemView.findViewById(R.id.list_main_command_category);
        }
    }

    public static class CommandViewHolder extends RecyclerView.ViewHolder {
        public ConstraintLayout commandLayout;
        public TextView nameView;

        public CommandViewHolder(View itemView) {
            super(itemView);

            nameView = itemView.findViewById(R.id.list_main_command);
            commandLayout = itemView.findViewById(R.id.list_main_command_constraint);
        }
    }
}
