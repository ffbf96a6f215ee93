/*
 * Shows MyStarBean items in a list view. Each row gets a title, an image loaded by Glide, and a
 * label chosen from the item's type code. getView inflates a row only when no recycled view is
 * offered, and otherwise takes the cached holder from the row's tag.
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
import cn.dallabex.nixan.bean.MyStarBean;

import com.bumptech.glide.Glide;

import java.util.List;

public class MyStarAdapter extends BaseAdapter {
    private List<MyStarBean> data;
    private LayoutInflater inflater;

    //构造方法
    public MyStarAdapter(Context context, List<MyStarBean> data) {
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
        MyStarHolder holder = null;
        if (convertView == null) {
            // Runs once per new row; the found views are kept in the holder so reused rows skip
            // findViewById.
            convertView = inflater.inflate(R.layout.my_star_selector, null);
            holder = new MyStarHolder();

            holder.title = convertView.findViewById(R.id.my_star_selector_title);
            holder.type = convertView.findViewById(R.id.my_star_selector_type);
            holder.img = convertView.findViewById(R.id.my_star_selector_img);
            convertView.setTag(holder);
        } else {
            holder = (MyStarHolder) convertView.getTag();
        }

        // Joining with an empty string turns a null title into the text "null" instead of passing
        // null to setText.
        holder.title.setText("" + data.get(position).getTitle());
        Glide.with(inflater.getContext())
                .load(data.get(position).getImg())
                .placeholder(R.drawable.icon)
                .error(R.drawable.icon)
                .centerCrop()
                .into(holder.img);
        // Type 1 gets the first label; every other value, including 0 and unknown codes, gets the
        // second.
        if(data.get(position).getType()==1) {
            holder.type.setText("ئاۋازلىق ئەسەر");
        }else{
            holder.type.setText("ۋىدېئو دەرىسلىك");
        }

        return convertView;

    }


    /**
     * Caches the three row views; stored in the row's tag.
     */
    class MyStarHolder {
        private TextView title;
        private TextView type;
        private ImageView img;
    }
}
