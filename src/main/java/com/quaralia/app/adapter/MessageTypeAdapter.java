/*
 * Shows one row per message-type map, with the type name and a switch. A single checked-change
 * listener is shared by all rows. Each switch's tag carries its row position, so the listener can
 * tell which entry changed.
 */
package com.quaralia.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quaralia.app.R;
import com.quaralia.ui.widget.SwitchButton;

import java.util.List;
import java.util.Map;

import unnamed.NumberParser;

/**
 * 消息设置
 */
public class MessageTypeAdapter extends RecyclerView.Adapter<MessageTypeAdapter.MsgTypeViewHolder>
{

    public final Context           context;
    public final List<Map<String, Object>> types;
    public SwitchButton.OnCheckedChangeListener   checkedListener;

    public MessageTypeAdapter(Context context,List<Map<String, Object>> types) {
        this.context = context;
        this.types = types;
    }

    public void setCheckedListener(SwitchButton.OnCheckedChangeListener checkedListener)
    {
        this.checkedListener = checkedListener;
    }

    @Override
    public MessageTypeAdapter.MsgTypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(context).inflate(R.layout.wpl_messagetype_adapter, parent, false);
        return new MsgTypeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MessageTypeAdapter.MsgTypeViewHolder holder, final int position)
    {
        // The last row hides its divider. Others must set it visible again, because recycled
        // holders keep the previous row's state.
        if (position == getItemCount() - 1)
        {
            holder.divider.setVisibility(View.GONE);
        }
        else
        {
            holder.divider.setVisibility(View.VISIBLE);
        }
        Map<String,Object> type = types.get(position);
        String typeName = "";
        if(type.containsKey("typename"))
        {
            // A missing typename shows as empty text; a present null value becomes the string
            // "null" through String.valueOf.
            typeName = String.valueOf(type.get("typename"));
        }
        holder.nameText.setText(typeName);
        boolean isCheck = false;
        if(type.containsKey("isenable"))
        {
            // Only a value that NumberParser.toInt turns into 1 counts as enabled; missing keys
            // and other values leave isCheck false.
            if(NumberParser.toInt(type.get("isenable"))==1){
                isCheck = true;
            }
        }
        // The switch is drawn as the inverse of isenable: isenable 1 shows unchecked, and isenable
        // 0 or missing shows checked.
        holder.switchButton.setChecked(!isCheck);
        // The position is set on every bind because a recycled holder may now show a different
        // row.
        holder.switchButton.setTag(position);
        // Rows bound before setCheckedListener is called get a null listener until they are bound
        // again.
        holder.switchButton.setOnCheckedChangeListener(checkedListener);
    }

    @Override
    public int getItemCount()
    {
        return types.size();
    }

    public static class MsgTypeViewHolder extends RecyclerView.ViewHolder
    {
        public View         divider;
        public SwitchButton switchButton;
        public TextView     nameText;

        public MsgTypeViewHolder(View itemView)
        {
            super(itemView);
            divider = itemView.findViewById(R.id.line);
            nameText = itemView.findViewById(R.id.tv_msg_name);
            switchButton = itemView.findViewById(R.id.tb_msg_nodisturb);
        }
    }
}
