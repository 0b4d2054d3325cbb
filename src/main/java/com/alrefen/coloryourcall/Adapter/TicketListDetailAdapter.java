/*
 * Shows a ticket's comments using two layouts. A comment whose direction is "out" gets the sent
 * layout and holder, and every other comment gets the received layout. getItemViewType picks the
 * type from the direction, and onCreateViewHolder inflates the matching layout. onBindViewHolder
 * asks for the type again to cast the holder, then fills in the message text and the creation time
 * as dd.MM.yyyy HH:mm. Both branches convert the time the same way and differ only in the holder
 * class and message view they fill.
 */
package com.alrefen.coloryourcall.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alrefen.coloryourcall.Models.GenericModels.CommentsModel;
import com.alrefen.coloryourcall.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class TicketListDetailAdapter extends RecyclerView.Adapter<android.support.v7.widget.RecyclerView.ViewHolder> {
    /**
     * RecyclerView reuses a holder only for rows of the same view type, so a sent row is never
     * bound to a received holder.
     */
    public static final int ITEM_TYPE_RECIEVED = 1;
    public static final int ITEM_TYPE_SENT = 0;
    private ArrayList<CommentsModel> commentList;
    private Context mContext;

    public TicketListDetailAdapter(Context c, ArrayList<CommentsModel> commentsModelList) {
        mContext = c;
        commentList = commentsModelList;
    }

    @Override
    public int getItemViewType(int position) {

        // The comparison is exact and case-sensitive, so "OUT", "in" or any other value counts as
        // received.
        if (commentList.get(position).getDirection().equals("out")) {
            return ITEM_TYPE_SENT;
        } else {
            return ITEM_TYPE_RECIEVED;
        }
    }

    @Override
    public android.support.v7.widget.RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type other than ITEM_TYPE_RECIEVED gets the sent layout. This matches
        // getItemViewType, which returns only 0 or 1.
        if (viewType == ITEM_TYPE_RECIEVED) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_ticket_detail, parent, false);
            return new RecievedItemViewHolder(view);
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_ticket_detail_sent, parent, false);
            return new SentItemViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(android.support.v7.widget.RecyclerView.ViewHolder holder, int position) {
        // Returns the same type used when this position's holder was created, so the cast below
        // matches the holder's class.
        if (getItemViewType(position) == ITEM_TYPE_RECIEVED) {
            SimpleDateFormat formatterDate = new SimpleDateFormat("dd.MM.yyyy HH:mm");
            Calendar answer_time = Calendar.getInstance();
            // Seconds are multiplied by 1000L so the milliseconds are computed as a long. For
            // example, 1,600,000,000 s becomes 1,600,000,000,000 ms without int overflow.
            answer_time.setTimeInMillis(Integer.valueOf(commentList.get(position).getCreated_at()) * 1000L);

            RecievedItemViewHolder recievedItemViewHolder =
                    (RecievedItemViewHolder) holder;
            recievedItemViewHolder.messageTimeTV.setText(formatterDate.format(answer_time.getTime()));
            recievedItemViewHolder.messageRecievedTV.setText(commentList.get(position).getMessage());
        } else {
            SimpleDateFormat formatterDate = new SimpleDateFormat("dd.MM.yyyy HH:mm");
            Calendar answer_time = Calendar.getInstance();
            answer_time.setTimeInMillis(Integer.valueOf(commentList.get(position).getCreated_at()) * 1000L);

            SentItemViewHolder sentItemViewHolder =
                    (SentItemViewHolder) holder;
            sentItemViewHolder.messageTimeTV.setText(formatterDate.format(answer_time.getTime()));
            sentItemViewHolder.messageSentTV.setText(commentList.get(position).getMessage());
        }
    }

    @Override
    public int getItemCount() {
        return commentList.size();
    }

    /**
     * Both holders find their time view by the same id, each within its own inflated layout.
     */
    public class RecievedItemViewHolder extends android.support.v7.widget.RecyclerView.ViewHolder {
        TextView messageTimeTV;
        TextView messageRecievedTV;

        public RecievedItemViewHolder(View itemView) {
            super(itemView);

            messageRecievedTV = itemView.findViewById(R.id.messageRecievedTV);
            messageTimeTV = itemView.findViewById(R.id.messageTimeTV);
        }
    }

    public class SentItemViewHolder extends android.support.v7.widget.RecyclerView.ViewHolder {
        TextView messageTimeTV;
        TextView messageSentTV;

        public SentItemViewHolder(View itemView) {
            super(itemView);

            messageSentTV = itemView.findViewById(R.id.messageSentTV);
            messageTimeTV = itemView.findViewById(R.id.messageTimeTV);
        }
    }

}
