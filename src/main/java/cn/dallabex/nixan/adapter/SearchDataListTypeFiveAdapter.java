/*
 * Shows SearchDataListBean items in a list view as rows that hold only an image. getView inflates
 * a row when no recycled view is given and keeps its image view in a holder in the tag. Every call
 * then starts a Glide load for the item at that position.
 */
package cn.dallabex.nixan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.dallabex.nixan.R;
import cn.dallabex.nixan.bean.SearchDataListBean;

import com.bumptech.glide.Glide;

import java.util.List;

public class SearchDataListTypeFiveAdapter extends BaseAdapter {
    private List<SearchDataListBean> data;
    private LayoutInflater inflater;

    //构造方法
    public SearchDataListTypeFiveAdapter(Context context, List<SearchDataListBean> data) {
        this.data = data;
        inflater = LayoutInflater.from(context);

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
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchDataListTypeFiveHolder holder = null;
        if (convertView == null) {
            // A new row is made only here; recycled rows reuse the holder from their tag.
            convertView = inflater.inflate(R.layout.search_data_list_selector_type_five, null);
            holder = new SearchDataListTypeFiveHolder();

            holder.img = convertView.findViewById(R.id.search_data_list_type_five_img);
            convertView.setTag(holder);
        } else {
            holder = (SearchDataListTypeFiveHolder) convertView.getTag();
        }

        // The picture source is the item's video URL, not getImg as in the type one and type two
        // adapters.
        Glide.with(inflater.getContext())
                .load(data.get(position).getVideoUrl())
                .placeholder(R.drawable.icon)
                .error(R.drawable.icon)
                .centerCrop()
                .into(holder.img);
        return convertView;

    }


    /**
     * Holds the single image view of a row.
     */
    class SearchDataListTypeFiveHolder {
        private ImageView img;
    }
}
