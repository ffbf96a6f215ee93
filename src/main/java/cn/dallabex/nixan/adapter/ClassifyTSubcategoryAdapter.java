/*
 * Lists subcategories as rows with a picture, title, a views count and an item count taken from
 * ClassifyTSubcategoryBean. Rows are recycled through a holder stored in the view tag, and every
 * field is rewritten on each call so a reused row does not keep the previous entry's content.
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
import cn.dallabex.nixan.bean.ClassifyTSubcategoryBean;

import com.bumptech.glide.Glide;

import java.util.List;

public class ClassifyTSubcategoryAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<ClassifyTSubcategoryBean> data;

    public ClassifyTSubcategoryAdapter(Context context, List<ClassifyTSubcategoryBean> data) {
        this.data = data;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    class ClassifyTSubcategoryHolder {
        public TextView title, views, count;
        public ImageView img;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ClassifyTSubcategoryHolder holder;
        // Only a new row is inflated and has its four views looked up; a recycled one brings them
        // in its tag holder.
        if (view == null) {
            view = inflater.inflate(R.layout.classify_subcategory_selector, null);
            holder = new ClassifyTSubcategoryHolder();
            holder.title = view.findViewById(R.id.classify_subcategory_selector_title);
            holder.img = view.findViewById(R.id.classify_subcategory_selector_img);
            holder.views = view.findViewById(R.id.classify_subcategory_selector_dianzan_shu);
            holder.count = view.findViewById(R.id.classify_subcategory_selector_class_shu);

            view.setTag(holder);
        } else {
            holder = (ClassifyTSubcategoryHolder) view.getTag();
        }
        holder.title.setText(data.get(position).getTitle());

        // Glide crops the picture to fill the view and shows R.drawable.icon while loading and
        // when the load fails, so the slot is not left showing a previous row's picture.
        Glide.with(inflater.getContext())
                .load(data.get(position).getImg())
                .centerCrop()
                .placeholder(R.drawable.icon)
                .error(R.drawable.icon)
                .into(holder.img);

        // The counts go through string concatenation so setText receives text; if they are ints,
        // passing them bare would select setText(int), which looks up a string resource by that
        // number.
        holder.views.setText(data.get(position).getViews()+"");
        holder.count.setText(data.get(position).getCount()+"");
        return view;
    }
}
