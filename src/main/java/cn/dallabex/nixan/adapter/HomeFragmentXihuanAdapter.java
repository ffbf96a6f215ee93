/*
 * ListView adapter for CourseListBean items that shows each course's image and title in the xihuan
 * row layout. getView inflates a row only when no recycled view is given, keeps the image and
 * title views in a holder attached with setTag, and retrieves that holder on reuse. It then loads
 * the image with Glide and sets the title, so recycled rows always show the current item. getItem
 * and getItemId return fixed values.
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

public class HomeFragmentXihuanAdapter extends BaseAdapter {
    private List<CourseListBean> data;
    private LayoutInflater inflater;

    public HomeFragmentXihuanAdapter(Context context, List<CourseListBean> data) {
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
        HomeFragmentXihuanHolder holder = null;
        if (convertView == null) {
            // The inflater was built from the constructor's Context, which Glide also uses below.
            convertView = inflater.inflate(R.layout.home_fragment_xihuan_selector, null);
            holder = new HomeFragmentXihuanHolder();
            holder.img = convertView.findViewById(R.id.home_fragment_xihuan_selector_img);
            holder.title = convertView.findViewById(R.id.home_fragment_xihuan_selector_title);
            // The holder is read back from this tag in the else branch.
            convertView.setTag(holder);
        } else {
            // 复用了
            holder = (HomeFragmentXihuanHolder) convertView.getTag();
        }
        // 初始化控件
        Glide.with(inflater.getContext()).load(data.get(position).getImg()).placeholder(R.drawable.icon).error(R.drawable.icon).centerCrop().into(holder.img);
        holder.title.setText(data.get(position).getTitle());
        return convertView;
    }

    /**
     * Inner holder that caches one row's image and title views.
     */
    class HomeFragmentXihuanHolder {
        public ImageView img;
        public TextView title;
    }
}
