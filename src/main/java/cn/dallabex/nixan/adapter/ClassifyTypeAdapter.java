/*
 * Fills the category grid cells with category titles and colors the cell at
 * ClassifyFragment.current_index brown and every other cell black. The adapter keeps no selection
 * of its own; it reads the fragment's static index each time getView runs. A change to that index
 * shows only after the grid redraws its cells.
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
import cn.dallabex.nixan.fragment.ClassifyFragment;

/** The category tab's categories; the one at ClassifyFragment.current_index is highlighted. */
public class ClassifyTypeAdapter extends BaseAdapter {

    /**
     * Also supplies the Context used to look up the text colors.
     */
    private LayoutInflater inflater;

    private List<ClassifyTypeBean> data;

    public ClassifyTypeAdapter(Context context, List<ClassifyTypeBean> data) {
        this.data = data;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // The list is held by reference, so changes made to it elsewhere show up here on the next
        // redraw.
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position stands in as the row id; ClassifyTypeBean's own id is not used.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ClassifyTypeHolder holder;
        if (convertView == null) {
            // Inflated with a null parent, so the layout parameters on the layout's root view are
            // not applied.
            convertView = inflater.inflate(R.layout.classify_type_gridview_selector, null);
            holder = new ClassifyTypeHolder();
            holder.title = convertView.findViewById(R.id.classify_type_selector_typeText);
            convertView.setTag(holder);
        } else {
            holder = (ClassifyTypeHolder) convertView.getTag();
        }
        // Compared on every bind, because a recycled cell may still carry the brown color from
        // another position.
        if (ClassifyFragment.current_index == position) {
            holder.title.setTextColor(inflater.getContext().getColor(R.color.brown));
        } else {
            holder.title.setTextColor(inflater.getContext().getColor(R.color.black));
        }
        holder.title.setText(data.get(position).getTitle());
        return convertView;
    }

    class ClassifyTypeHolder {
        public TextView title;
    }
}
