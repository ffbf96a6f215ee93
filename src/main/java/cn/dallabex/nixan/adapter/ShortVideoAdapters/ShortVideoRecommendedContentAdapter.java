/*
 * Renders each ShortVideoRecommendedContentBean's title into a short_video_search_item row,
 * inflating a new row only when no recycled view is offered. The text view is looked up by id on
 * each bind rather than cached. getItem and getItemId give the bean and its position.
 */
package cn.dallabex.nixan.adapter.ShortVideoAdapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dallabex.nixan.R;
import cn.dallabex.nixan.bean.ShortVideoBeans.ShortVideoRecommendedContentBean;

import java.util.List;

/** Recommended search words, one a row. */
public class ShortVideoRecommendedContentAdapter extends BaseAdapter {
    private List<ShortVideoRecommendedContentBean> data;
    private LayoutInflater inflater;

    public ShortVideoRecommendedContentAdapter(Context context, List<ShortVideoRecommendedContentBean> data) {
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
            // This is the same row layout the search history adapter uses; inflating against the
            // parent without attaching keeps its root layout parameters.
            convertView = inflater.inflate(R.layout.short_video_search_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.short_video_search_item_title)).setText(data.get(position).getTitle());
        return convertView;
    }
}
