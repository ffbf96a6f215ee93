/*
 * ListView adapter for HomeDesigizBean items. It reuses the service row layout and view IDs of
 * HomeFragmentServiceAdapter, but with no tap handling. getView inflates a row only when no
 * recycled view is passed, attaches a holder with setTag, and reads it back on reuse. It then
 * loads the item's image with Glide and sets the title. getItem and getItemId return fixed values.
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
import cn.dallabex.nixan.bean.HomeDesigizBean;

import com.bumptech.glide.Glide;

import java.util.List;

public class HomeFragmentSoftWareAdapter extends BaseAdapter {

    private List<HomeDesigizBean> data;
    private LayoutInflater inflater;

    // 构造
    public HomeFragmentSoftWareAdapter(Context context, List<HomeDesigizBean> data) {
        this.data = data;
        inflater = LayoutInflater.from(context);
    }

    // 获取适配器总数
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
        HomeFragmentSoftWareHolder holder = null;
        if (convertView == null) {
            // Same layout and IDs as HomeFragmentServiceAdapter, so both lists render the same
            // kind of row.
            convertView = inflater.inflate(R.layout.home_fragment_service_selector, null);
            holder = new HomeFragmentSoftWareHolder();
            holder.icon = convertView.findViewById(R.id.homeFragmentSelectorIconImg);
            holder.title = convertView.findViewById(R.id.homeFragmentSelectorServiceName);
            // The tag carries the holder for the reuse branch below.
            convertView.setTag(holder);
        } else {
            holder = (HomeFragmentSoftWareHolder) convertView.getTag();
        }
        // 初始化控件
        Glide.with(inflater.getContext()).load(data.get(position).getImg()).centerCrop().placeholder(R.drawable.icon).error(R.drawable.icon).into(holder.icon);
        // Both views are set on every call, so a recycled row shows only the current item.
        holder.title.setText(data.get(position).getTitle());
        return convertView;
    }

    // 复用View
    class HomeFragmentSoftWareHolder {
        public ImageView icon;
        public TextView title;
    }
    // 复用View
}
