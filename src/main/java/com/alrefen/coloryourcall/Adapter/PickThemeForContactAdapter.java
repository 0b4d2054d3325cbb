/*
 * Lists contacts by display name, each with a checkbox, and supplies first-letter section names
 * for the fast-scroll bar. A check change is stored in checkedPositions and reported through
 * SetThemeCheckedInterface with the contact's first phone number and display name. Each bind first
 * detaches the old listener, then restores the box from checkedPositions, then attaches a listener
 * tied to that row's position, so stored states survive recycling. A contact with no phone number
 * is forced back to unchecked.
 */
package com.alrefen.coloryourcall.Adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.util.SparseBooleanArray;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.github.tamir7.contacts.Contact;
import com.alrefen.coloryourcall.Interfaces.SetThemeCheckedInterface;
import com.alrefen.coloryourcall.R;
import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

import java.util.List;

public class PickThemeForContactAdapter extends RecyclerView.Adapter<PickThemeForContactAdapter.ViewHolder> implements FastScrollRecyclerView.SectionedAdapter {

    /**
     * Contacts are read by adapter position, so positions in checkedPositions refer to indexes in
     * this list.
     */
    List<Contact> model;
    Context context;
    SetThemeCheckedInterface setThemeCheckedInterface;
    // Checked state by position, restored on every bind because rows are recycled.
    SparseBooleanArray checkedPositions = new SparseBooleanArray();

    public PickThemeForContactAdapter(Context context, List<Contact> model, SetThemeCheckedInterface setThemeCheckedInterface) {
        this.model = model;
        this.context = context;
        this.setThemeCheckedInterface = setThemeCheckedInterface;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_pick_theme_for_contacts, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        holder.name.setText(model.get(position).getDisplayName());
        // The listener is replaced on every bind, so callbacks use the position of the current
        // binding. The old one is removed first so restoring the state reports nothing.
        holder.checkBox.setOnCheckedChangeListener(null);
        // SparseBooleanArray returns false for positions never stored, so rows start unchecked.
        holder.checkBox.setChecked(checkedPositions.get(position));
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                checkedPositions.put(position, isChecked);
                try {
                    // This only guards against an empty list. A contact with no phone numbers
                    // still reaches get(0) and lands in the catch below.
                    if (model.size() > 0) {
                        // Only the contact's first phone number is reported, even if it has
                        // several.
                        setThemeCheckedInterface.checked(isChecked, model.get(position).getPhoneNumbers().get(0).getNumber(), model.get(position).getDisplayName());
                    }
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                    // A contact without a phone number cannot get a theme, so it stays unchecked.
                    buttonView.setChecked(false);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return model.size();
    }

    @NonNull
    @Override
    public String getSectionName(int position) {
        // Returns the first character, for example "M" for a name starting with M. Returns an
        // empty string for a null or empty name, so the scroller shows no letter for that row.
        if(model.get(position).getDisplayName()!=null && !model.get(position).getDisplayName().isEmpty()) {
            return String.valueOf(model.get(position).getDisplayName().charAt(0));
        }else{
            return "";
        }
    }

    /**
     * Caches the name text and checkbox found once per inflated row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        CheckBox checkBox;

        public ViewHolder(View itemView) {
            super(itemView);
            this.name = itemView.findViewById(R.id.textViewPickThemeContactName);
            this.checkBox = itemView.findViewById(R.id.checkBoxPickThemeContactName);
         }
    }
}
