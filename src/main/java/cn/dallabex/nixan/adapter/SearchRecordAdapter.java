/*
 * Shows each ClassifyTypeBean's title in a search_record_item cell, reusing a recycled cell when
 * one is given. The text view is found by id on every bind rather than cached. getItem returns the
 * bean and getItemId the position.
 */
package cn.dallabex.nixan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import cn.dallabex.nixan.R;
import cn.dallabex.nixan.bean.ClassifyTypeBean;

/** The search history grid: one cell a keyword. */
public class SearchRecordAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<ClassifyTypeBean> data;

    public SearchRecordAdapter(Context context, List<ClassifyTypeBean> data) {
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
            // With a null parent, layout parameters on the cell's root are not kept.
            convertView = inflater.inflate(R.layout.search_record_item, null);
        }
        ((TextView) convertView.findViewById(R.id.search_record_item_title)).setText(data.get(position).getTitle());
        return convertView;
    }
}
