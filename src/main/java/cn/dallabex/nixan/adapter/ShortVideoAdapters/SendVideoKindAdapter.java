/*
 * Shows each SendVideoKindBean title as a selectable chip in a RecyclerView. The highlighted row
 * is the one whose position equals the shared static Utils.send_video_kind_index, so callers
 * change the selection by setting that field and refreshing the adapter. Taps go to the optional
 * OnItemClickListener as the row position; the adapter never changes the index itself.
 */
package cn.dallabex.nixan.adapter.ShortVideoAdapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.dallabex.nixan.R;
import cn.dallabex.nixan.bean.ShortVideoBeans.SendVideoKindBean;
import cn.dallabex.nixan.util.Utils;

import java.util.List;

public class SendVideoKindAdapter extends RecyclerView.Adapter<SendVideoKindAdapter.SendVideoTypeRecyclerHolder> {
    private List<SendVideoKindBean> data;
    public SendVideoKindAdapter(List<SendVideoKindBean> data) {this.data = data;}
    private Context context;
    private SendVideoKindAdapter.OnItemClickListener listener;
    public interface OnItemClickListener{
        void onClick(int index);
    }
    public void setOnItemClickListener(SendVideoKindAdapter.OnItemClickListener listener) {this.listener = listener;}

    @Override
    public SendVideoKindAdapter.SendVideoTypeRecyclerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with a null parent means the layout's root layout_width and layout_height
        // attributes are not applied to the row.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.address_item, null);
        SendVideoKindAdapter.SendVideoTypeRecyclerHolder holder = new SendVideoKindAdapter.SendVideoTypeRecyclerHolder(view);
        // Kept so onBindViewHolder can resolve colors; RecyclerView always creates a holder before
        // it binds one.
        context = parent.getContext();
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull SendVideoKindAdapter.SendVideoTypeRecyclerHolder holder, int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index passed is the position captured when this row was last bound.
                if (listener != null) {listener.onClick(position);}
            }
        });
        holder.title.setText(data.get(position).getTitle());
        // Both branches set the background and the text color, so a recycled holder never keeps
        // the previous row's selection styling.
        if (Utils.send_video_kind_index == position) {
            holder.title.setBackgroundResource(R.drawable.alert_hide_bt_bg);
            holder.title.setTextColor(context.getColor(R.color.black));
        } else {
            holder.title.setBackgroundResource(R.drawable.bga_addris);
            holder.title.setTextColor(context.getColor(R.color.v_black_tc));
        }
    }

    @Override
    public int getItemCount() {return data.size();}

    class SendVideoTypeRecyclerHolder extends RecyclerView.ViewHolder{
        public  TextView title;
        public SendVideoTypeRecyclerHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
        }
    }
}
