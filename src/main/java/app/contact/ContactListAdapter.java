/*
 * Shows ContactItem rows with name, company and photo, and hands a tapped contact to
 * onContactSelected, which subclasses define. The contacts list is read on each bind.
 * FavoritesFragment replaces it and calls notifyDataSetChanged to refresh the rows.
 */
package app.contact;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.Objects;

import jp.jallerex.smartfmc.R;

public abstract class ContactListAdapter extends RecyclerView.Adapter {
    public List<ContactItem> contacts;

    public abstract void onContactSelected(ContactItem contact);

    public ContactListAdapter(List<ContactItem> contacts) {
        this.contacts = contacts;
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.list_contact_info, parent, false);
        return new ContactViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ContactViewHolder viewHolder = (ContactViewHolder) holder;
        // A null entry in the list fails here with NullPointerException at bind time.
        ContactItem contact = Objects.requireNonNull(contacts.get(position));

        // A null or empty name shows a placeholder string instead of blank text.
        if (TextUtils.isEmpty(contact.name)) {
            viewHolder.nameView.setText(R.string.contact_info_list_person_name_empty_text);
        } else {
            viewHolder.nameView.setText(contact.name);
        }
        // Company is set on every bind, so a recycled row never keeps the previous contact's
        // company.
        viewHolder.companyView.setText(contact.company);
        // The fallback icon also resets recycled rows, so a contact without a photo never shows
        // another contact's bitmap.
        if (contact.photo != null) {
            viewHolder.photoView.setImageBitmap(contact.photo);
        } else {
            viewHolder.photoView.setImageResource(R.drawable.ic_baseline_contact_info_person_24);
        }
        viewHolder.contactLayout.setOnClickListener(view -> onContactSelected(contact));
    }

    public static class ContactViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView companyView;
        public ImageView photoView;
        public ConstraintLayout contactLayout;

        public ContactViewHolder(View itemView) {
            super(itemView);

            nameView = itemView.findViewById(R.id.contact_info_list_person_name);
            companyView = itemView.findViewById(R.id.contact_info_list_company_name);
            photoView = itemView.findViewById(R.id.contact_info_list_person_image);
            contactLayout = itemView.findViewById(R.id.contact_info_list_constraint);
        }
    }
}
