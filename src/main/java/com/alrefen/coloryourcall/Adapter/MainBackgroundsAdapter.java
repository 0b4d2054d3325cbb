/*
 * Binds call-screen background previews, where each row shows the model's thumbnail, its accept
 * and deny button images, a premium badge, and a sample caller picture, name and number. Tapping
 * the thumbnail passes the whole BackgroundsModel to BackgroundsAddClickInterface. A tap counts
 * only while the public isClickable flag is true and at least 300 ms after the holder's last
 * accepted tap, or after the holder was created if it has had no accepted tap yet. Each holder
 * keeps its own tap time, so the interval applies per row and not across the list.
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
import com.alrefen.coloryourcall.Interfaces.BackgroundsAddClickInterface;
import com.alrefen.coloryourcall.Models.GenericModels.BackgroundsModel;
import com.alrefen.coloryourcall.R;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

/**Loading thumbnail images and binding click events*/
public class MainBackgroundsAdapter extends RecyclerView.Adapter<MainBackgroundsAdapter.ViewHolder> {

    /**
     * Read when a tap happens, not at bind time, so changing it affects rows that are already
     * bound without rebinding them.
     */
    public boolean isClickable = true;
    ArrayList<BackgroundsModel> model;
    Context context;
    BackgroundsAddClickInterface backgroundsAddClickInterface;

    public MainBackgroundsAdapter(Context context, ArrayList<BackgroundsModel> model, BackgroundsAddClickInterface backgroundsAddClickInterface) {
        this.model = model;
        this.context = context;
        this.backgroundsAddClickInterface = backgroundsAddClickInterface;
    }

    @NonNull
    @Override
    public MainBackgroundsAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_main_backgrounds, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull final MainBackgroundsAdapter.ViewHolder holder, final int position) {
        Picasso.get().load(model.get(position).getThumbnail_320()).into(holder.cardView);
        // This is an exact string comparison, so only "true" shows the badge. Both branches set
        // the visibility because a recycled holder may still show the badge from an earlier row.
        if (model.get(position).getNeeds_premium().equals("true")) {
            holder.imageViewPremium.setVisibility(View.VISIBLE);
        } else {
            holder.imageViewPremium.setVisibility(View.GONE);
        }
        Picasso.get().load(model.get(position).getAccept_call()).into(holder.imageViewAccept);
        Picasso.get().load(model.get(position).getDeny_call()).into(holder.imageViewReject);
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returning here leaves mLastClickTime untouched, so a tap while taps are disabled
                // does not restart the interval.
                if (!isClickable) return;
                // ignore repeated clicks within the click interval
                long currentClickTime = System.currentTimeMillis();
                // For example, with the last accepted tap at 1000 ms, a tap at 1200 ms gives 200 <
                // 300 and is dropped, while a tap at 1350 ms gives 350, is accepted and becomes
                // the new reference time.
                if (currentClickTime - holder.mLastClickTime < ViewHolder.CLICK_TIME_INTERVAL) {
                    return;
                }
                holder.mLastClickTime = currentClickTime;
                // Uses the position captured when this row was last bound.
                backgroundsAddClickInterface.click(model.get(position));
            }
        });
        Picasso.get().load(model.get(position).getUser_pic()).into(holder.circleImageView);
        holder.name.setText(model.get(position).getUser_name());
        holder.number.setText(model.get(position).getUser_number());
    }

    @Override
    public int getItemCount() {
        return model.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * The interval is in milliseconds, the same unit as the differences between
         * System.currentTimeMillis values.
         */
        private static final long CLICK_TIME_INTERVAL = 300;
        /**
         * Starts at the holder's creation time, so a tap within 300 ms of creation is ignored. It
         * is updated only by accepted taps.
         */
        private long mLastClickTime = System.currentTimeMillis();
        RoundedImageView cardView;
        ImageView imageViewAccept;
        ImageView imageViewReject, imageViewPremium;
        CircleImageView circleImageView;
        TextView name, number;

        public ViewHolder(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.roundedImageViewMainBackground);
            imageViewAccept = itemView.findViewById(R.id.imageViewMainAcceptCall);
            imageViewReject = itemView.findViewById(R.id.imageViewMainRejectCall);
            imageViewPremium = itemView.findViewById(R.id.imageViewBackgroundsPremium);
            circleImageView = itemView.findViewById(R.id.imageViewProfilPicThumb);
            name = itemView.findViewById(R.id.textViewProfileNameThumb);
            number = itemView.findViewById(R.id.textViewProfileNumberThumb);
        }
    }
}
