/*
 * Shows SearchDataListBean items in a list view as rows with a title and an image taken from
 * getImg. getView inflates a row only when there is nothing to recycle, and caches its two views
 * in a holder kept as the row's tag. Apart from the layout and view ids, the code is the same as
 * the type one adapter.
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
import cn.dallabex.nixan.bean.SearchDataListBean;

import com.bumptech.glide.Glide;

import java.util.List;

public class SearchDataListTypeTwoAdapter extends BaseAdapter {
    private List<SearchDataListBean> data;
    private LayoutInflater inflater;

    //构造方法
    public SearchDataListTypeTwoAdapter(Context context, List<SearchDataListBean> data) {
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
        SearchDataListTypeTwoHolder holder = null;
        if (convertView == null) {
            // Runs only for a new row; later calls with a recycled row read the holder from the
            // tag.
            convertView = inflater.inflate(R.layout.search_data_list_selector_type_two, null);
            holder = new SearchDataListTypeTwoHolder();

            holder.title = convertView.findViewById(R.id.search_data_list_type_two_title);
            holder.img = convertView.findViewById(R.id.search_data_list_type_two_img);
            convertView.setTag(holder);
        } else {
            holder = (SearchDataListTypeTwoHolder) convertView.getTag();
        }

        // Joining with an empty string turns a null title into the text "null".
        holder.title.setText("" + data.get(position).getTitle());
        Glide.with(inflater.getContext())
                .load(data.get(position).getImg())
                .placeholder(R.drawable.icon)
                .error(R.drawable.icon)
                .centerCrop()
                .into(holder.img);

        return convertView;

    }


    /**
     * Caches the title and image views of one row.
     */
    class SearchDataListTypeTwoHolder {
        private TextView title;

        private ImageView img;
    }
}
