/*
 * Binds InformationBean messages into rows showing the sender's avatar, the note and the time it
 * was added. getView reuses a recycled row through the InformationHolder stored in the view's tag,
 * or inflates a new row and caches its three views. Unlike the other BaseAdapters in this package,
 * getItemId returns the bean's own id instead of the position.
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
import cn.dallabex.nixan.bean.InformationBean;

import com.bumptech.glide.Glide;

import java.util.List;

/** Message rows: the sender's avatar, the message and its time. The list is held by reference. */
public class InformationAdapter extends BaseAdapter {
    /**
     * The caller's list itself. Changing it elsewhere changes what the adapter shows once the list
     * view is notified.
     */
    private List<InformationBean> data;
    private LayoutInflater inflater;

    public InformationAdapter(Context context, List<InformationBean> data) {
        this.data = data;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids come from the bean's own id, so a click listener's id argument carries that id
        // rather than the position.
        return data.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        InformationHolder holder;
        if (convertView == null) {
            // Inflated with a null parent, so the layout parameters on the row's root view are not
            // applied.
            convertView = inflater.inflate(R.layout.information_center_item, null);
            holder = new InformationHolder();
            holder.img = convertView.findViewById(R.id.information_center_item_img);
            holder.note = convertView.findViewById(R.id.information_center_item_note);
            holder.time = convertView.findViewById(R.id.information_center_item_time);
            convertView.setTag(holder);
        } else {
            holder = (InformationHolder) convertView.getTag();
        }
        holder.note.setText(data.get(position).getNote());
        // The add time is shown as the string the bean holds, with no formatting here.
        holder.time.setText(data.get(position).getAddtime());
        // No placeholder is set, so a recycled row can show the previous avatar until the new one
        // loads. The image is cropped to a circle.
        Glide.with(inflater.getContext())
                .load(data.get(position).getHeadimgurl())
                .circleCrop()
                .into(holder.img);
        return convertView;
    }

    /**
     * Caches the row's three views so a reused row skips findViewById.
     */
    class InformationHolder {
        private ImageView img;
        private TextView note;
        private TextView time;
    }
}
