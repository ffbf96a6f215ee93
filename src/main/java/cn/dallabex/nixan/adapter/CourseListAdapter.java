/*
 * Shows course rows with a cover image and a title. Rows are recycled through a holder kept in the
 * view's tag. Glide loads each cover and falls back to the app icon while it loads and when it
 * fails.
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
import cn.dallabex.nixan.bean.CourseListBean;

import com.bumptech.glide.Glide;

import java.util.List;

public class CourseListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<CourseListBean> data;

    /**
     * Keeps the caller's list by reference; the list refreshes it through notifyDataSetChanged.
     */
    public CourseListAdapter(Context context, List<CourseListBean> data) {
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

        CourseListHolder holder;
        // A new row caches its image and title views in a holder; a reused row gets them back from
        // its tag.
        if (convertView == null){
            convertView = inflater.inflate(R.layout.course_list_adapter_selector, null);
            holder = new CourseListHolder();
            holder.img = convertView.findViewById(R.id.course_list_adapter_img);
            holder.title = convertView.findViewById(R.id.course_list_adapter_title);
            convertView.setTag(holder);
        }else {
            holder = (CourseListHolder)convertView.getTag();
        }

        // The placeholder replaces the previous course's cover at once when a row is recycled, and
        // the icon stays if the load fails.
        Glide.with(inflater.getContext())
                .load(data.get(position).getImg())
                .centerCrop()
                .placeholder(R.drawable.icon)
                .error(R.drawable.icon)
                .into(holder.img);

        holder.title.setText(data.get(position).getTitle());

        return convertView;
    }

    class CourseListHolder{
        public ImageView img;
        public TextView title;
    }
}
