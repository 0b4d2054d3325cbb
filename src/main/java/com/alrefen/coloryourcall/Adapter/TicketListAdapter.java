/*
 * Lists tickets, each row showing the title, the author of the last message, the last answer time
 * as dd.MM.yyyy HH:mm, and a new-message marker. Each bind stores the row's model as the tag of
 * the row layout. The holder's click handler reads that tag back, sets new_message to "false",
 * hands the model to the OnTicketClickedListener and rebinds every row so the marker updates. The
 * constructor leaves the listener unset, so setOnTicketClickedListener must be called before any
 * row can be tapped.
 */
package com.alrefen.coloryourcall.Adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrefen.coloryourcall.Models.GenericModels.TicketListModel;
import com.alrefen.coloryourcall.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class TicketListAdapter extends RecyclerView.Adapter<TicketListAdapter.ViewHolder>{
    private ArrayList<TicketListModel> ticketList;
    private Context mContext;
    private OnTicketClickedListener onTicketClickedListener;

    /**
     * Receives the tapped ticket, which already has new_message set to "false".
     */
    public interface OnTicketClickedListener {
        void OnTickedClicked(TicketListModel ticketListModel);
    }

    public TicketListAdapter(Context c, ArrayList<TicketListModel> ticketModelList) {
        ticketList = ticketModelList;
        mContext = c;
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.adapter_ticket_list, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, final int position) {
        final TicketListModel ticket = ticketList.get(position);
        viewHolder.lastMessageTV.setText(ticket.getTitle());
        viewHolder.lastMessageByTV.setText(ticket.getLast_message_by());
        // This text is replaced a few lines below by the formatted last answer time.
        viewHolder.lastMessageTimeTV.setText(String.valueOf(ticket.getCreated_at()));

        // This is an exact comparison with "true". INVISIBLE, unlike GONE, keeps the marker's
        // space, so the row layout does not shift when the marker hides.
        if (ticket.getNew_message().equals("true")) {
            viewHolder.newMessageIV.setVisibility(View.VISIBLE);
        } else {
            viewHolder.newMessageIV.setVisibility(View.INVISIBLE);
        }

        // SimpleDateFormat built this way uses the device's default locale and time zone.
        SimpleDateFormat formatterDate = new SimpleDateFormat("dd.MM.yyyy HH:mm");
        Calendar answer_time = Calendar.getInstance();
        // The seconds value is multiplied by the long 1000L, so the product is computed as a long.
        // For example, 1,600,000,000 s becomes 1,600,000,000,000 ms, which is far beyond the int
        // range.
        answer_time.setTimeInMillis(Integer.valueOf(ticket.getLast_answer_time()) * 1000L);

        viewHolder.lastMessageTimeTV.setText(formatterDate.format(answer_time.getTime()));
        // onClick gets the model from this tag. Because it is set on every bind, a recycled row
        // always yields its current ticket.
        viewHolder.mainLL.setTag(ticket);
    }

    @Override
    public int getItemCount() {
        return ticketList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        LinearLayout mainLL;
        TextView lastMessageTimeTV;
        TextView lastMessageByTV;
        TextView lastMessageTV;
        ImageView messageDirectionIV;
        ImageView newMessageIV;

        public ViewHolder(View itemView) {
            super(itemView);

            mainLL = itemView.findViewById(R.id.loadingLayoutParent);
            // One listener is set per holder when it is created. It finds its ticket through the
            // view's tag, not through a position.
            mainLL.setOnClickListener(this);

            lastMessageTimeTV = itemView.findViewById(R.id.lastMessageTimeTV);
            lastMessageByTV = itemView.findViewById(R.id.lastMessageByTV);
            lastMessageTV = itemView.findViewById(R.id.lastMessageTV);
            messageDirectionIV = itemView.findViewById(R.id.messageDirectionIV);
            newMessageIV = itemView.findViewById(R.id.newMessageIV);
        }

        @Override
        public void onClick(View v) {
            TicketListModel ticketListModel = (TicketListModel) v.getTag();
            // Changes the model object inside ticketList itself, so the rebind below hides this
            // row's marker.
            ticketListModel.setNew_message("false");
            onTicketClickedListener.OnTickedClicked(ticketListModel);
            // Rebinds every row, not only the tapped one.
            notifyDataSetChanged();
        }
    }

    public OnTicketClickedListener getOnTicketClickedListener() {
        return onTicketClickedListener;
    }

    public void setOnTicketClickedListener(OnTicketClickedListener onTicketClickedListener) {
        this.onTicketClickedListener = onTicketClickedListener;
    }
}
