/*
 * Shows related courses as rows with a cover image, a title and a price. Rows are recycled through
 * a holder kept in the tag, and Glide loads each cover with a fallback icon. The adapter has no
 * click handling of its own.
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

public class CourseDetailRelevantAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<CourseListBean> data;

    /**
     * Stores the caller's list by reference; getCount reads its size each time the list asks.
     */
    public CourseDetailRelevantAdapter(Context context, List<CourseListBean> data) {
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

        CourseDetailRelevantHolder holder;

        // The holder keeps the image, title and price views so a recycled row skips the lookups.
        if (convertView == null){
            convertView = inflater.inflate(R.layout.course_detail_relevant_selector, null);
            holder = new CourseDetailRelevantHolder();
            holder.img = convertView.findViewById(R.id.course_list_adapter_img);
            holder.title = convertView.findViewById(R.id.course_list_adapter_title);
            holder.price = convertView.findViewById(R.id.course_list_adapter_price);
            convertView.setTag(holder);
        }else {
            holder = (CourseDetailRelevantHolder)convertView.getTag();
        }

        // The icon drawable is shown while the cover loads and also if it fails, so a recycled row
        // never keeps the previous course's cover.
        Glide.with(inflater.getContext())
                .load(data.get(position).getImg())
                .placeholder(R.drawable.icon)
                .error(R.drawable.icon)
                .centerCrop()
                .into(holder.img);

        holder.title.setText(data.get(position).getTitle());

        // Prefixes the total price with the yuan sign and a space; for example, 99 becomes "￥ 99".
        holder.price.setText("￥ " + data.get(position).getAllprice());

        return convertView;
    }

    class CourseDetailRelevantHolder{
        private ImageView img;
        private TextView title;
        private TextView price;
    }

}
