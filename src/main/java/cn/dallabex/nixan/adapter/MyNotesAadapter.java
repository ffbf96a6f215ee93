/*
 * Backs a list view of notes. getView inflates my_notes_item only for a row with no recycled view,
 * caches its three text views in a MyNotesHolder tag, and on every call sets the title, content
 * and date of the note at that position. getItem returns the bean and getItemId the position, so a
 * click can be mapped back to its note.
 */
package cn.dallabex.nixan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dallabex.nixan.R;
import cn.dallabex.nixan.bean.MyNotesBean;

import java.util.List;

/**
 * Binds MyNotesBean rows (title, content, date) into my_notes_item views.
 */
public class MyNotesAadapter extends BaseAdapter {
    private List<MyNotesBean> data;
    private LayoutInflater inflater;

    public MyNotesAadapter(Context context, List<MyNotesBean> data) {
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
        MyNotesHolder holder;
        if (convertView == null) {
            // Inflating against the parent without attaching keeps the layout parameters declared
            // on the item's root.
            convertView = inflater.inflate(R.layout.my_notes_item, parent, false);
            holder = new MyNotesHolder();
            holder.title = convertView.findViewById(R.id.my_notes_item_title);
            holder.content = convertView.findViewById(R.id.my_notes_item_content);
            holder.date = convertView.findViewById(R.id.my_notes_item_date);
            convertView.setTag(holder);
        } else {
            // A recycled view already carries its holder, so the id lookups happen only once per
            // view.
            holder = (MyNotesHolder) convertView.getTag();
        }
        holder.title.setText(data.get(position).getTitle());
        holder.content.setText(data.get(position).getContent());
        holder.date.setText(data.get(position).getDate());
        return convertView;
    }

    class MyNotesHolder {
        private TextView title;
        private TextView content;
        private TextView date;
    }
}
