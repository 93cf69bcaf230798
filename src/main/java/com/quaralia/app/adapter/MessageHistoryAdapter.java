package com.quaralia.app.adapter;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.R;

import java.util.List;
import java.util.Map;

import unnamed.DateUtils;
import unnamed.ItemChildListener;
import unnamed.ItemClickListener;

/**
 * Shows message maps. The date header appears only when a message's day token differs from the
 * previous message's. Only type 0 shows the status marker.
 */
public class MessageHistoryAdapter extends RecyclerView.Adapter<MessageHistoryAdapter.MsgViewHolder>
{

    public final Context           context;
    public List<Map<String, Object>> messages;
    public ItemChildListener         longClickListener;
    public ItemClickListener         clickListener;
    public final int               type;


    public MessageHistoryAdapter(Context context, List<Map<String, Object>> messages, int type) {
        this.context = context;
        this.messages = messages;
        this.type = type;
    }

    public void setLongClickListener(ItemChildListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    public void setClickListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public MessageHistoryAdapter.MsgViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(context).inflate(R.layout.wpl_messagehistory_adapter, parent, false);
        MsgViewHolder holder = new MsgViewHolder(view);
        // The listener is set once per holder. The position comes from the tag written in
        // onBindViewHolder, so it follows rebinding.
        holder.contentLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (clickListener != null)
                {
                    clickListener.onItemClick(MessageHistoryAdapter.this, v, (int) v.getTag());
                }
            }
        });
        // Only attached if setLongClickListener was called before holders were created. Setting it
        // later does not affect holders that already exist.
        if (longClickListener != null)
        {
            holder.contentLayout.setOnLongClickListener(new View.OnLongClickListener()
            {
                @Override
                public boolean onLongClick(View v)
                {
                    longClickListener.onItemChildLongClick(MessageHistoryAdapter.this, v, (int) v.getTag());
                    return true;
                }
            });
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final MessageHistoryAdapter.MsgViewHolder holder, final int position)
    {
        // The tag is set even when the message map is null, so both click handlers always get the
        // current position.
        holder.contentLayout.setTag(position);
        Map<String, Object> message = messages.get(position);
        if (message != null)
        {
            String sendtime = "";
            if (message.containsKey("sendtime"))
            {
                sendtime = String.valueOf(message.get("sendtime"));
            }
            String fromuser = "";
            if (message.containsKey("fromusername"))
            {
                fromuser = String.valueOf(message.get("fromusername"));
            }
            String date = DateUtils.getDatePart(sendtime);
            // sendtime must contain ":". The text up to its last colon is shown, so a value ending
            // "10:30:15" shows ending "10:30". A missing sendtime (empty string) makes substring
            // throw.
            String show = sendtime.substring(0, sendtime.lastIndexOf(":"));
            holder.fromTimeText.setText(show);
            holder.fromUserText.setText(fromuser);
            // If sendtime starts with the DateUtils date part, the header shows the text before
            // the first space. Otherwise it shows that date part.
            holder.sendTimeText.setText(sendtime.startsWith(date)? sendtime.split(" ")[0] : date);
            if (position > 0)
            {
                String lastSendTime = "";
                if (messages.get(position - 1).containsKey("sendtime"))
                {
                    lastSendTime = String.valueOf(messages.get(position - 1).get("sendtime"));
                }
                // Compares only the first space-separated token of sendtime, so consecutive
                // messages from the same day share one header.
                if (lastSendTime.startsWith(sendtime.split(" ")[0]))
                {
                    holder.sendTimeText.setVisibility(View.GONE);
                }
                else
                {
                    holder.sendTimeText.setVisibility(View.VISIBLE);
                }
            }
            else
            {
                holder.sendTimeText.setVisibility(View.VISIBLE);
            }

            Map<String, Object> pushInfo = null;
            if (message.containsKey("pushinfo"))
            {
                // pushinfo must be a Map; any other value throws ClassCastException here.
                pushInfo = (Map<String, Object>) message.get("pushinfo");
            }
            if (pushInfo != null)
            {
                String content = "";
                if (pushInfo.containsKey("content"))
                {
                    content = String.valueOf(pushInfo.get("content"));
                }
                String title = "";
                if (pushInfo.containsKey("title"))
                {
                    title = String.valueOf(pushInfo.get("title"));
                }
                if (message.containsKey("status") && type == 0)
                {
                    String status = String.valueOf(message.get("status"));
                    // Any status containing the character "1" hides the marker. Otherwise the
                    // marker is shown and a leading space is prepended to the title.
                    if (status.contains("1"))
                    {
                        holder.tipsIcon.setVisibility(View.GONE);
                    }
                    else
                    {
                        holder.tipsIcon.setVisibility(View.VISIBLE);
                        title = " " + title;
                    }
                }
                // The flagged fromHtml overload exists only from API 24 (N); older devices use the
                // single-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                {
                    holder.titleText.setText(Html.fromHtml(title, Html.FROM_HTML_MODE_COMPACT | Html.FROM_HTML_SEPARATOR_LINE_BREAK_LIST));
                }
                else
                {
                    holder.titleText.setText(Html.fromHtml(title));
                }
                if (TextUtils.isEmpty(content))
                {
                    holder.contentText.setVisibility(View.GONE);
                }
                else
                {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                    {
                        holder.contentText.setText(Html.fromHtml(content, Html.FROM_HTML_MODE_COMPACT | Html.FROM_HTML_SEPARATOR_LINE_BREAK_LIST));
                    }
                    else
                    {
                        holder.contentText.setText(Html.fromHtml(content));
                    }
                }

            }
            else
            {
                holder.tipsIcon.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount()
    {
        return messages.size();
    }

    public static class MsgViewHolder extends RecyclerView.ViewHolder
    {
        public LinearLayout contentLayout;
        public TextView     sendTimeText, fromTimeText, contentText, titleText, fromUserText;
        public ImageView    tipsIcon;

        public MsgViewHolder(View itemView)
        {
            super(itemView);
            contentLayout = itemView.findViewById(R.id.ll_content);
            sendTimeText = itemView.findViewById(R.id.tv_sendtime);
            contentText = itemView.findViewById(R.id.tv_content);
            titleText = itemView.findViewById(R.id.tv_title);
            fromUserText = itemView.findViewById(R.id.tv_fromuser);
            fromTimeText = itemView.findViewById(R.id.tv_fromtime);
            itemView.findViewById(R.id.placeholder);
            tipsIcon = itemView.findViewById(R.id.iv_tips);
        }

    }
}
