/*
 * Supplies a list view with order rows. getCount reports the size of the caller's list, and
 * getView builds or reuses one row per position, filling four text fields and an image from the
 * MyOrderBean at that position. A row is inflated only when there is no recycled view; otherwise
 * the holder kept in the row's tag skips the view lookups.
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
import cn.dallabex.nixan.bean.MyOrderBean;

import com.bumptech.glide.Glide;

import java.util.List;

public class MyOrderAdapter extends BaseAdapter {
    /**
     * Held by reference as passed in, so later changes to the caller's list show up on the next
     * redraw; a null list makes getCount throw.
     */
    private List<MyOrderBean> data;
    private LayoutInflater inflater;

    //构造方法
    public MyOrderAdapter(Context context, List<MyOrderBean> data) {
        this.data = data;
        // The inflater's context is reused for Glide below, so no separate Context field is
        // needed.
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
        MyOrderHolder holder = null;
        // A null convertView means there is no row to recycle, so the layout is inflated and its
        // child views are looked up once.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.my_order_selector, null);
            holder = new MyOrderHolder();

            holder.title = convertView.findViewById(R.id.my_order_selector_title);
            holder.teacher = convertView.findViewById(R.id.my_order_selector_teacher);
            holder.price = convertView.findViewById(R.id.my_order_selector_price);
            holder.img = convertView.findViewById(R.id.my_order_selector_img);
            holder.time = convertView.findViewById(R.id.my_order_selector_time);
            convertView.setTag(holder);
        } else {
            holder = (MyOrderHolder) convertView.getTag();
        }

        // Every field is set on each call, because a reused row still shows the values of the
        // position it held before.
        holder.title.setText(data.get(position).getTitle());
        // Built as a fixed label, the yuan sign and the raw value: a price of 99 shows the label
        // followed by ￥99.
        holder.price.setText("تۆلىگەن پۇل: ￥" + data.get(position).getAllprice());
        holder.teacher.setText("ئۇقۇتقۇچى:" + data.get(position).getTeacher());
        holder.time.setText("زاكاس ۋاقتى:" + data.get(position).getAddtime());

        Glide.with(inflater.getContext())
                .load(data.get(position).getImg())
                .centerCrop()
                .into(holder.img);

        return convertView;

    }


    /**
     * Caches the five child views of one row; each row keeps its own instance in its tag.
     */
    class MyOrderHolder {
        private TextView price;
        private TextView teacher;
        private TextView title;
        private ImageView img;
        private TextView time;
    }
}
