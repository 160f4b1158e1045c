/*
 * Lists customer-service requests, each showing when it was raised and what was asked, and a reply
 * section below. When a request has no response yet, the reply time is hidden and a default text
 * read from resources in the constructor is shown. An optional footer row sits after the last
 * request. setItems must be called before the list is counted, because items starts out null.
 */
package com.galrania.wetouch.activity.more;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galrania.wetouch.R;
import com.galrania.wetouch.util.StringUtils;
import com.galrania.wetouch.webservice.task.other.entity.CustomerServiceReplyItemEntity;

import java.util.List;

public class CustomerServiceReplyAdapter extends RecyclerView.Adapter {

    /**
     * Null until setItems is called; getItemCount dereferences it.
     */
    private List items;
    private boolean showFooter = false;
    private String defaultText;

    public CustomerServiceReplyAdapter(Context context) {
        defaultText = context.getString(R.string.customer_service_reply_default_text);
    }

    public void setShowFooter(boolean showFooter) {
        this.showFooter = showFooter;
    }

    public void setItems(List items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // The footer adds one row only when shown; e.g. 4 requests with the footer gives 5 rows,
        // the footer at position 4.
        return items.size() + (showFooter ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // The footer is the first position past the list, so positions 0 to items.size() - 1 map
        // directly to items.
        if (position == items.size()) {
            return 1; // footer
        } else {
            return 0; // item
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ReplyViewHolder) {

            CustomerServiceReplyItemEntity item = (CustomerServiceReplyItemEntity) items.get(position);
            ((ReplyViewHolder) holder).issueTimeText.setText(item.getIssueTimeStamp());
            ((ReplyViewHolder) holder).suggestText.setText(item.getSuggest());

            // Both the hide branch and the show branch set visibility, because recycled rows may
            // carry the other state.
            if (StringUtils.isEmpty(item.getResponseSuggest())) {
                ((ReplyViewHolder) holder).replyTimeText.setVisibility(View.GONE);
                ((ReplyViewHolder) holder).replyText.setText(defaultText);
            } else {
                ((ReplyViewHolder) holder).replyTimeText.setVisibility(View.VISIBLE);
                ((ReplyViewHolder) holder).replyTimeText.setText(item.getReplyTimeStamp());
                ((ReplyViewHolder) holder).replyText.setText(item.getResponseSuggest());
            }

        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // View type 0 is a request row; any other type gets the footer layout.
        if (viewType == 0) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_customer_service_reply, parent, false);
            return new ReplyViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_room_footer, parent, false);
            return new FooterViewHolder(v);
        }
    }

    public class ReplyViewHolder extends RecyclerView.ViewHolder {

        TextView issueTimeText;
        TextView suggestText;
        TextView replyTimeText;
        TextView replyText;

        public ReplyViewHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }

        private void bindViews(View rootView) {
            issueTimeText = rootView.findViewById(R.id.issueTimeText);
            suggestText = rootView.findViewById(R.id.suggestText);
            replyTimeText = rootView.findViewById(R.id.replyTimeText);
            replyText = rootView.findViewById(R.id.replyText);
        }

    }

    /**
     * Holds the footer layout only; nothing is bound to it.
     */
    public static class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(View itemView) {
            super(itemView);
        }

    }

}
