/*
 * Shows the titles of a list of AddressBean items in a RecyclerView and highlights the row whose
 * position equals the shared static field Utils.address_index. A tap is passed on as the row's
 * position to an optional OnItemClickListener. The adapter never writes address_index itself, so
 * the highlight moves only when that field changes and the rows are bound again.
 */
package cn.dallabex.nixan.adapter.ShortVideoAdapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.dallabex.nixan.R;
import cn.dallabex.nixan.bean.ShortVideoBeans.AddressBean;
import cn.dallabex.nixan.util.Utils;

import java.util.List;

public class AddressAdapter extends RecyclerView.Adapter<AddressAdapter.AddressTypeRecyclerHolder> {
    /**
     * Taken from the parent in onCreateViewHolder and read in onBindViewHolder for text colors;
     * this works because RecyclerView always creates a holder before it binds one.
     */
    private Context context;
    private List<AddressBean> data;
    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener){
        this.listener = listener;
    }

    public AddressAdapter(List<AddressBean> data){
        this.data = data;
    }
    @Override
    public AddressTypeRecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View itemView = layoutInflater.inflate(R.layout.address_item, null);
        AddressTypeRecyclerHolder holder = new AddressTypeRecyclerHolder(itemView);
        context = parent.getContext();
        return holder;
    }

    @Override
    public void onBindViewHolder(AddressTypeRecyclerHolder holder, final int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null){
                    listener.onClick(position);
                }
            }
        });
        holder.title.setText(data.get(position).getTitle());
        // For example, with address_index 2 the third row gets alert_hide_bt_bg and black text,
        // and every other row gets bga_addris and v_black_tc; both branches set the background and
        // the color so a recycled row never keeps a stale highlight.
        if (Utils.address_index == position){
            holder.title.setBackgroundResource(R.drawable.alert_hide_bt_bg);
            holder.title.setTextColor(context.getColor(R.color.black));
        }else {
            holder.title.setBackgroundResource(R.drawable.bga_addris);
            holder.title.setTextColor(context.getColor(R.color.v_black_tc));
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class AddressTypeRecyclerHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public AddressTypeRecyclerHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
        }
    }

    public interface OnItemClickListener{
        void onClick(int position);
    }
}
