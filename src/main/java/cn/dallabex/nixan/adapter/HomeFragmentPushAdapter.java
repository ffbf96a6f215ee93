/*
 * ListView adapter for CourseListBean items that shows each course's image and title. getView
 * inflates the push row layout only when no recycled view is given, keeps the title and image
 * views in a holder attached with setTag, and fetches that holder again when a row is reused. The
 * image is loaded with Glide using the inflater's Context, center-cropped, with the icon drawable
 * shown while loading and on error. getItem and getItemId return fixed values.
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

public class HomeFragmentPushAdapter extends BaseAdapter {

    private List<CourseListBean> data;
    private LayoutInflater inflater;

    public HomeFragmentPushAdapter(Context context, List<CourseListBean> data) {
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

    // 复用列表项视图
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HomeFragmentPushHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.home_fragment_push_selector, null);
            holder = new HomeFragmentPushHolder();
            holder.title = convertView.findViewById(R.id.home_fragment_push_selector_title);
            holder.img = convertView.findViewById(R.id.home_fragment_push_selector_img);
            // Attaching the holder here is what the else branch depends on when this view comes
            // back as convertView.
            convertView.setTag(holder);
        } else {
            holder = (HomeFragmentPushHolder) convertView.getTag();
        }
        // 初始化控件
        Glide.with(inflater.getContext()).load(data.get(position).getImg()).centerCrop().placeholder(R.drawable.icon).error(R.drawable.icon).into(holder.img);
        // Every call sets both fields, so a recycled row never keeps text from its previous
        // position.
        holder.title.setText(data.get(position).getTitle());
        return convertView;
    }

    // 复用View
    class HomeFragmentPushHolder {
        public TextView title;
        public ImageView img;
    }
    // 复用View
}
