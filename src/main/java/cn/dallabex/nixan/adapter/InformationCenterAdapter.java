/*
 * Lists information-center items in a BaseAdapter. getView reuses the row's cached
 * InformationCenterHolder when the ListView passes in a recycled view; otherwise it inflates a new
 * row and caches its title, content and date views. It then writes the three strings of the bean
 * at that position.
 */
package cn.dallabex.nixan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dallabex.nixan.R;
import cn.dallabex.nixan.bean.InformationCenterBean;

import java.util.List;

/**
 * Binds InformationCenterBean rows (title, content, date) into information_center_fragment_item views.
 */
public class InformationCenterAdapter extends BaseAdapter {
    /**
     * Held by reference; getCount and getView read it each time they run.
     */
    private List<InformationCenterBean> data;
    /**
     * Built from the constructor's Context and used only to inflate rows.
     */
    private LayoutInflater inflater;

    public InformationCenterAdapter(Context context, List<InformationCenterBean> data) {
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
        // The position serves as the row id, so ids shift when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        InformationCenterHolder holder;
        if (convertView == null) {
            // Passing the parent with attachToRoot false applies the row's layout parameters
            // without adding the row to the parent; the ListView adds it itself.
            convertView = inflater.inflate(R.layout.information_center_fragment_item, parent, false);
            holder = new InformationCenterHolder();
            holder.title = convertView.findViewById(R.id.information_center_fragment_item_title);
            holder.content = convertView.findViewById(R.id.information_center_fragment_item_content);
            holder.date = convertView.findViewById(R.id.information_center_fragment_item_date);
            convertView.setTag(holder);
        } else {
            holder = (InformationCenterHolder) convertView.getTag();
        }
        holder.title.setText(data.get(position).getTitle());
        holder.content.setText(data.get(position).getContent());
        // The date view is filled from the bean's getData() getter.
        holder.date.setText(data.get(position).getData());
        return convertView;
    }

    /**
     * Caches the row's three TextViews in the view's tag so a reused row skips the lookups.
     */
    class InformationCenterHolder {
        private TextView title;
        private TextView content;
        private TextView date;
    }
}
