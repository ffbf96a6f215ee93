/*
 * ListView adapter over MyGuanzhuBean items. Each row shows the item's title, name and avatar
 * image. getView inflates a row only when no recycled view is passed, attaches a holder with
 * setTag, and reads it back on reuse. Each bind loads the avatar with Glide and sets a fresh click
 * handler on the image for the current position. getItem and getItemId return fixed values.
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
import cn.dallabex.nixan.bean.MyGuanzhuBean;
import cn.dallabex.nixan.util.Utils;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * ListView adapter for followed teachers; tapping an avatar opens that image through
 * Utils.showImage.
 */
public class MyGuanzhuAdapter extends BaseAdapter {

    private List<MyGuanzhuBean> data;
    private LayoutInflater inflater;

    public MyGuanzhuAdapter(Context context, List<MyGuanzhuBean> data) {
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
        MyGuanzhuHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.my_guanzhu_selector, null);
            holder = new MyGuanzhuHolder();
            holder.title = convertView.findViewById(R.id.teacher_content);
            holder.name = convertView.findViewById(R.id.teacher_name);
            holder.img = convertView.findViewById(R.id.teacher_avatar);
            convertView.setTag(holder);
        } else {
            holder = (MyGuanzhuHolder) convertView.getTag();
        }
        // 初始化
        holder.title.setText(data.get(position).getTitle() + "");
        // Concatenating with "" turns a null name into the text "null" instead of failing.
        holder.name.setText(data.get(position).getName() + "");
        Glide.with(inflater.getContext()).load(data.get(position).getImg()).placeholder(R.drawable.icon).error(R.drawable.icon).centerCrop().into(holder.img);
        // The click handler is replaced on every bind, so a recycled row opens the image of its
        // current position, not the one it showed before.
        holder.img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the same image URL that Glide loaded into the avatar.
                Utils.showImage(inflater.getContext(), data.get(position).getImg());
            }
        });
        // 初始化
        return convertView;
    }

    /**
     * These fields are private but still reachable from getView, because Java lets an outer class
     * access the private members of its nested classes.
     */
    class MyGuanzhuHolder {
        private TextView title;

        private TextView name;

        private ImageView img;


    }
}
