/*
 * Lists subcategories as compact rows of title and picture using the all_list_item layout,
 * recycling rows through a holder in the view tag. It reads the same ClassifyTSubcategoryBean
 * entries as the other subcategory adapters but shows only two of their fields.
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

public class ClassifyTSubcategoryListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<ClassifyTSubcategoryBean> data;
    private Context context;

    public ClassifyTSubcategoryListAdapter(Context context, List<ClassifyTSubcategoryBean> data) {
        this.data = data;
        inflater = LayoutInflater.from(context);

        this.context = context;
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
        public TextView title;
        public ImageView img;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ClassifyTSubcategoryHolder holder;
        // Only a new row is inflated and its title and image looked up; the layout must carry
        // these ids, since a missing one leaves the holder field null and the later setText or
        // load fails.
        if (view == null) {
            view = inflater.inflate(R.layout.all_list_item, null);
            holder = new ClassifyTSubcategoryHolder();
            holder.title = view.findViewById(R.id.classify_subcategory_selector_title);
            holder.img = view.findViewById(R.id.classify_subcategory_selector_img);

            view.setTag(holder);
        } else {
            holder = (ClassifyTSubcategoryHolder) view.getTag();
        }
        holder.title.setText(data.get(position).getTitle());

        // Glide center-crops the picture loaded from getImg(); unlike the other subcategory
        // adapters, no placeholder or error drawable is given.
        Glide.with(inflater.getContext())
                .load(data.get(position).getImg())
                .centerCrop()
                .into(holder.img);

        return view;
    }
}
