/*
 * Lists a contact's phone entries with one row per PhoneEntry, each row showing a call label and
 * the number. Tapping a row passes that entry to the subclass's onDetailSelected. One layout
 * serves every row, and the details list is read directly at each bind.
 */
package app.contact;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import jp.jallerex.smartfmc.R;

public abstract class ContactDetailAdapter extends RecyclerView.Adapter {
    /**
     * The list is used as passed, not copied, so a caller that changes it must notify the adapter
     * before the rows update.
     */
    public List<PhoneEntry> details;

    public abstract void onDetailSelected(PhoneEntry entry);

    public ContactDetailAdapter(List<PhoneEntry> details) {
        this.details = details;
    }

    @Override
    public int getItemCount() {
        return details.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View detailView = inflater.inflate(R.layout.list_contact_info_detail, parent, false);
        return new ContactDetailViewHolder(detailView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ContactDetailViewHolder viewHolder = (ContactDetailViewHolder) holder;

        PhoneEntry phone = details.get(position);

        String sendText;
        // ordinal 0 carries a custom label
        switch (phone.type.ordinal()) {
            case 1:
                sendText = "携帯に発信";
                break;
            case 2:
                sendText = "自宅に発信";
                break;
            case 3:
                sendText = "仕事に発信";
                break;
            case 0:
                // A null label leaves only the shared suffix, with nothing before it.
                sendText = (phone.label != null ? phone.label : "") + "に発信";
                break;
            default:
                sendText = "その他に発信";
                break;
        }

        viewHolder.sendButton.setText(sendText);
        viewHolder.numberView.setText(phone.number);
        // The listener captures this position's entry. When a recycled holder is rebound, the
        // listener is replaced, so a tap never reports an entry the row no longer shows.
        viewHolder.detailLayout.setOnClickListener(view -> onDetailSelected(phone));
    }

    public static class ContactDetailViewHolder extends RecyclerView.ViewHolder {
        public ConstraintLayout detailLayout;
        public TextView sendButton;
        public TextView numberView;

        public ContactDetailViewHolder(View itemView) {
            super(itemView);

            detailLayout = itemView.findViewById(R.id.list_contact_info_detail_constraint);
            sendButton = itemView.findViewById(R.id.list_contact_info_detail_send);
            numberView = itemView.findViewById(R.id.list_contact_info_detail_number);
        }
    }
}
