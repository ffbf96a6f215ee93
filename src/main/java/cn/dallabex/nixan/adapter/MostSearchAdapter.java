/*
 * ListView adapter that shows a ranked list of MostSearchBean titles. Each row shows its 1-based
 * rank and the item's title. setColors gives the first four ranks their own background colors with
 * white text and every later rank one shared light background with black text. getView inflates a
 * new row on every call and does not use convertView.
 */
package cn.dallabex.nixan.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dallabex.nixan.R;
import cn.dallabex.nixan.bean.MostSearchBean;

import java.util.List;

public class MostSearchAdapter extends BaseAdapter {

    private List<MostSearchBean> data;
    private LayoutInflater layoutInflater;

    public MostSearchAdapter(Context context, List<MostSearchBean> mostSearchBeans) {
        this.data = mostSearchBeans;
        layoutInflater = LayoutInflater.from(context);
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
        // A new view is inflated on each call, so recycled rows are never reused here.
        View itemView = layoutInflater.inflate(R.layout.most_search_note_item, null);
        TextView title = itemView.findViewById(R.id.most_search_title);
        title.setText(data.get(position).getTitle());
        TextView rank = itemView.findViewById(R.id.most_search_bg);
        // The rank is 1-based, for example position 0 shows "1".
        rank.setText((position + 1) + "");
        setColors(rank, position);
        return itemView;
    }

    /**
     * Positions 0 to 3 index the four-entry colors array and get white text. Any later position
     * gets the shared background and black text. For example, position 2 shows rank "3" on
     * colors[2], and position 4 shows rank "5" on the shared background. The array is rebuilt on
     * each call.
     */
    public void setColors(TextView view, int position) {
        int[] colors = new int[]{0xFFFF3221, 0xFFFE761E, 0xFFFF8900, 0xFFFED305};
        // The bound 4 matches the length of colors, so colors[position] stays in range.
        if (position < 4) {
            // 背景颜色
            view.setBackgroundColor(colors[position]);

            // 背景颜色===

            // 字体颜色
            view.setTextColor(Color.WHITE);
            // 字体颜色===
        } else {
            // 背景颜色
            view.setBackgroundColor(0xFFEFF0F4);
            // 背景颜色===

            // 字体颜色
            view.setTextColor(Color.BLACK);

            // 字体颜色===
        }
    }

}
