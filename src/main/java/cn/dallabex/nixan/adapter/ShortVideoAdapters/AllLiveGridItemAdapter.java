/*
 * Fills a list or grid with AllLiveGridItemBean entries using the view-holder pattern: a new row
 * inflates all_live_gird_item and caches its six views in the row's tag, and a recycled row reads
 * them back from that tag. The type passed to the constructor sets one look for every row. Type 1
 * shows a green track icon, the liveVing text and the nickname; any other value shows a gray icon,
 * the liveFinish text and an empty name. Each row also shows one of two fixed labels, chosen by
 * whether isFire equals 1.
 */
package cn.dallabex.nixan.adapter.ShortVideoAdapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dallabex.nixan.R;
import cn.dallabex.nixan.bean.ShortVideoBeans.AllLiveGridItemBean;

import com.bumptech.glide.Glide;

import java.util.List;

public class AllLiveGridItemAdapter extends BaseAdapter {

    private List<AllLiveGridItemBean> data;
    private LayoutInflater layoutInflater;
    private Context context;
    /**
     * Fixed at construction, so every row in this adapter uses the same status branch in getView.
     */
    private int type;

    public AllLiveGridItemAdapter(Context context, List<AllLiveGridItemBean> data, int type){
        this.data = data;
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        this.type = type;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        AllLiveGridItemHolder viewHolder;
        // Only a brand-new row inflates the layout and looks up its views; a recycled convertView
        // skips these findViewById calls by reusing the cached holder.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.all_live_gird_item, null);
            viewHolder = new AllLiveGridItemHolder();
            viewHolder.img = convertView.findViewById(R.id.all_live_img);
            viewHolder.userName = convertView.findViewById(R.id.user_name);
            viewHolder.title = convertView.findViewById(R.id.title);
            viewHolder.statusImg = convertView.findViewById(R.id.all_live_status_img);
            viewHolder.statusText = convertView.findViewById(R.id.all_live_status_text);
            viewHolder.isFire = convertView.findViewById(R.id.visiting);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (AllLiveGridItemHolder) convertView.getTag();
        }

        viewHolder.title.setText(data.get(position).getTitle());
        // The image is loaded on every bind; Glide replaces any earlier request on the same
        // ImageView, so a recycled row does not end up showing the previous item's picture.
        Glide.with(layoutInflater.getContext()).load(data.get(position).getImg()).centerCrop().into(viewHolder.img);

        if (type == 1){
            viewHolder.statusImg.setImageResource(R.drawable.green_track);
            viewHolder.statusText.setText(context.getText(R.string.liveVing));
            viewHolder.userName.setText(data.get(position).getNickname());
        }else {
            viewHolder.statusImg.setImageResource(R.drawable.gray_track);
            viewHolder.statusText.setText(context.getText(R.string.liveFinish));
            // The name is cleared rather than left alone, so a reused view cannot keep text from
            // an earlier bind.
            viewHolder.userName.setText("");
        }

        // Only an isFire value of exactly 1 picks the first label with white text; 0 or any other
        // value picks the second label with green text. Both branches set the text and the color
        // so that recycled rows stay consistent.
        if (data.get(position).getIsFire() ==1){
            viewHolder.isFire.setText("\u06be\u06d5\u0642\u0644\u0649\u0642");
            viewHolder.isFire.setTextColor(layoutInflater.getContext().getColor(R.color.white));
        }else {
            viewHolder.isFire.setText("\u06be\u06d5\u0642\u0633\u0649\u0632");
            viewHolder.isFire.setTextColor(layoutInflater.getContext().getColor(R.color.green));
        }

        return convertView;

    }
    class AllLiveGridItemHolder {
        private TextView title;
        private ImageView img;
        private ImageView statusImg;
        private TextView statusText;
        private TextView userName;
        private TextView isFire;
    }
}
