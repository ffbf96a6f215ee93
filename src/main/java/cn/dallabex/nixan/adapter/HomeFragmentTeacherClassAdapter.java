/*
 * ListView adapter for HomeFragmentTeacherClassBean items that shows each item's image and title.
 * It inflates the same xihuan row layout and IDs as HomeFragmentXihuanAdapter. A row is inflated
 * only when getView gets no recycled view, and a holder stored with setTag is read back on reuse.
 * Glide loads the image through the inflater's Context, center-cropped, with the icon drawable
 * used as placeholder and error image. getItem and getItemId return fixed values.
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
import cn.dallabex.nixan.bean.teacherbean.HomeFragmentTeacherClassBean;

import com.bumptech.glide.Glide;

import java.util.List;

public class HomeFragmentTeacherClassAdapter extends BaseAdapter {

    private List<HomeFragmentTeacherClassBean> data;
    private LayoutInflater inflater;

    public HomeFragmentTeacherClassAdapter(Context context, List<HomeFragmentTeacherClassBean> data) {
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
        HomeFragmentTeacherClassHolder holder = null;
        if (convertView == null) {
            // Shared with HomeFragmentXihuanAdapter, so both lists show the same row layout.
            convertView = inflater.inflate(R.layout.home_fragment_xihuan_selector, null);
            holder = new HomeFragmentTeacherClassHolder();
            holder.img = convertView.findViewById(R.id.home_fragment_xihuan_selector_img);
            holder.title = convertView.findViewById(R.id.home_fragment_xihuan_selector_title);
            // Stores the holder so a recycled view skips the findViewById lookups.
            convertView.setTag(holder);
        } else {
            // 复用了
            holder = (HomeFragmentTeacherClassHolder) convertView.getTag();
        }
        // 初始化控件
        Glide.with(inflater.getContext()).load(data.get(position).getImg()).placeholder(R.drawable.icon).error(R.drawable.icon).centerCrop().into(holder.img);
        // The title is set on every call, overwriting whatever a recycled row last showed.
        holder.title.setText(data.get(position).getTitle());
        return convertView;
    }

    // 复用列表项视图
    class HomeFragmentTeacherClassHolder {
        public ImageView img;
        public TextView title;
    }
    // 复用列表项视图


}
