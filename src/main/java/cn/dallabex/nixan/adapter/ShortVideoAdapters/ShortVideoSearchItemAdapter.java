/*
 * Produces one short_video_search_item row per ShortVideoSearchItemBean, but every row gets the
 * same string resource, short_video_search_history. The beans therefore decide only how many rows
 * appear. getItem and getItemId expose the bean and its position.
 */
package cn.dallabex.nixan.adapter.ShortVideoAdapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dallabex.nixan.R;
import cn.dallabex.nixan.bean.ShortVideoBeans.ShortVideoSearchItemBean;

import java.util.List;

/** The search history rows; a row holds no words of its own, so each shows the history label. */
public class ShortVideoSearchItemAdapter extends BaseAdapter {
    private List<ShortVideoSearchItemBean> data;
    private LayoutInflater inflater;

    public ShortVideoSearchItemAdapter(Context context, List<ShortVideoSearchItemBean> data) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Rows reuse the recommended-words layout and are inflated against the parent without
            // attaching.
            convertView = inflater.inflate(R.layout.short_video_search_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.short_video_search_item_title)).setText(R.string.short_video_search_history);
        return convertView;
    }
}
