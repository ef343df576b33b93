/*
 * Shows DialEntry rows in two layouts: entries of type 1 as category headers with a label only,
 * and any other type as command rows that show getDisplayName(). Tapping a command row passes
 * getCommand() to the abstract onCommandClick. The row list is set once in the constructor, so
 * later changes reach the screen only if items itself is changed and the adapter is notified.
 */
package app.settings.ui;

import a.b.k.s;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.settings.data.DialEntry;

import java.util.List;

import jp.jallerex.smartfmc.R;

public abstract class CommandListAdapter extends RecyclerView.Adapter {

  public List<DialEntry> items;

  public static class CommandViewHolder extends RecyclerView.ViewHolder {

    public TextView text;
    public ConstraintLayout container;

    public CommandViewHolder(View itemView) {
      super(itemView);

      this.text = itemView.findViewById(R.id.command_name_text);
      this.container = itemView.findViewById(R.id.list_command_constraint);
    }
  }

  //カテゴリのビューホルダー
  public static class CategoryViewHolder extends RecyclerView.ViewHolder {

    public TextView text;

    public CategoryViewHolder(View itemView) {
      super(itemView);

      this.text = itemView.findViewById(R.id.command_category_text);
    }
  }

  /**
   * items is assigned only here, from s.dialEntries(commands). getItemCount, getItemViewType and
   * onBindViewHolder all read this one list.
   */
  public CommandListAdapter(List<Command2> commands) {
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

    //コマンドリストと、カテゴリでリストでviewTyoeでそれぞれxmlを使い分ける
    return viewType == 1 ?
        new CategoryViewHolder(inflater.inflate(R.layout.list_command_category, parent, false)) :
        new CommandViewHolder(inflater.inflate(R.layout.list_command, parent, false));
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    DialEntry dialEntry = items.get(position);
    // The cast holds because onCreateViewHolder() chose the holder from this same type value.
    if (dialEntry.type == 1) {
      CategoryViewHolder cHolder = (CategoryViewHolder) holder;
      cHolder.text.setText(dialEntry.label);
    } else {
      CommandViewHolder cHolder = (CommandViewHolder) holder;
      cHolder.text.setText(dialEntry.getDisplayName());

      // Headers get no listener. Command rows set it on every bind, so a recycled holder reports
      // the command it now shows.
      cHolder.container.setOnClickListener(v -> onCommandClick(dialEntry.getCommand()));
    }
  }

  public abstract void onCommandClick(Command2 command);
}
