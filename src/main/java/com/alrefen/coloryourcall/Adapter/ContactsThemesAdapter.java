/*
 * Displays a list of PickThemeModel entries, each row showing a name, a rounded image that Picasso
 * loads from the model's image URL, and a delete icon. Tapping delete passes the row's URL and
 * position to the ContactsThemesClickInterface supplied at construction, and this adapter never
 * changes the list itself.
 */
package com.alrefen.coloryourcall.Adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.alrefen.coloryourcall.Interfaces.ContactsThemesClickInterface;
import com.alrefen.coloryourcall.Models.GenericModels.PickThemeModel;
import com.alrefen.coloryourcall.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**Adapter class for click events and onBind logic*/
public class ContactsThemesAdapter extends RecyclerView.Adapter<ContactsThemesAdapter.ViewHolder> {
    /**
     * This is the caller's own list, assigned rather than copied, so getItemCount and every bind
     * see whatever the caller has put in it.
     */
    ArrayList<PickThemeModel> model;
    Context context;
    ContactsThemesClickInterface contactsThemesClickInterface;

    public ContactsThemesAdapter(Context context, ArrayList<PickThemeModel> model, ContactsThemesClickInterface contactsThemesClickInterface) {
        this.model = model;
        this.context = context;
        this.contactsThemesClickInterface = contactsThemesClickInterface;
    }

    @NonNull
    @Override
    public ContactsThemesAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_contacts_themes, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ContactsThemesAdapter.ViewHolder holder, final int position) {
        // A new listener is attached on each bind, so a recycled holder reports the URL and
        // position of the row it now shows, as captured at the time of binding.
        holder.textDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contactsThemesClickInterface.delete(model.get(position).getUrl(), position);
            }
        });
        holder.textName.setText(model.get(position).getName());
        // Picasso loads the image asynchronously, and a new load into the same view replaces any
        // request still pending for it, so a recycled row does not end up showing an older image.
        Picasso.get().load(model.get(position).getImageUrl()).into(holder.cardView);
    }

    @Override
    public int getItemCount() {
        return model.size();
    }

    /**
     * Looks up the row's three views once, when the row is inflated, so that binding only reuses
     * these references.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        RoundedImageView cardView;
        TextView textName;
        ImageView textDelete;

        public ViewHolder(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.roundedImageViewContactsTheme);
            textName = itemView.findViewById(R.id.textViewContactsThemesPersonName);
            textDelete = itemView.findViewById(R.id.textViewContactsThemesDelet);
        }
    }
}
