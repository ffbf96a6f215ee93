/*
 * Fills a list with one row per LiveBroadcastTypeBean. For each row, getView inflates
 * live_broadcast_type_item only when no recycled view is offered, and keeps its title and image
 * views in a holder stored as the view's tag. It then sets the title and has Glide load the image
 * center-cropped. The adapter keeps the caller's list object, so the row count follows that list
 * whenever the list view asks again.
 */
package cn.dallabex.nixan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dallabex.nixan.R;
import cn.dallabex.nixan.bean.LiveBroadcastTypeBean;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * List adapter of the live categories to pick from: the category's picture and title per row.
 */
public class LiveBroadcastTypeSelectedAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<LiveBroadcastTypeBean> data;

    public LiveBroadcastTypeSelectedAdapter(Context context, List<LiveBroadcastTypeBean> data) {
        this.data = data;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        // getItem gives null and getItemId gives 0 for every row, so a click handler gets no bean
        // from the adapter and has to index the list itself.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    class LiveBroadcastTypeHolder {
        public TextView title;
        public ImageView img;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        LiveBroadcastTypeHolder holder;
        if (view == null) {
            // Inflating with a null parent means layout parameters declared on the item's root are
            // not applied.
            view = inflater.inflate(R.layout.live_broadcast_type_item, null);
            holder = new LiveBroadcastTypeHolder();
            holder.title = view.findViewById(R.id.live_broadcast_type_item_title);
            holder.img = view.findViewById(R.id.live_broadcast_type_item_img);
            view.setTag(holder);
        } else {
            holder = (LiveBroadcastTypeHolder) view.getTag();
        }
        holder.title.setText(data.get(position).getTitle());
        // The request is tied to the inflater's context, and loading into a reused image view
        // replaces whatever request the previous row started on it.
        Glide.with(inflater.getContext()).load(data.get(position).getImg()).centerCrop().into(holder.img);
        return view;
    }
}
