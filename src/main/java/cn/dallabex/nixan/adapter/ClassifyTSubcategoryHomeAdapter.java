/*
 * Fills the home screen's subcategory list with rows of picture, title, views count and item count
 * from ClassifyTSubcategoryBean, using holder-in-tag recycling like the other list adapters.
 * getView rewrites all four fields on each call, so a reused row shows only its new position's
 * entry.
 */
package cn.dallabex.nixan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dallabex.nixan.R;
import cn.dallabex.nixan.bean.ClassifyTSubcategoryBean;

import com.bumptech.glide.Glide;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Home-screen variant of the subcategory list using its own layout; the animation and the isFirst
 * map are built here but not read in getView.
 */
public class ClassifyTSubcategoryHomeAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Animation animation;
    private List<ClassifyTSubcategoryBean> data;

    public ClassifyTSubcategoryHomeAdapter(Context context, List<ClassifyTSubcategoryBean> data) {
        this.data = data;
        inflater = LayoutInflater.from(context);
        animation = AnimationUtils.loadAnimation(context, R.anim.home_classfy_list_item);
        isFirst = new HashMap<Integer, Boolean>();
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

    private Map<Integer, Boolean> isFirst;

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ClassifyTSubcategoryHolder holder;
        // A new row is inflated from classify_subcategory_home_selector, which must contain the
        // same four view ids as the plain subcategory row, since the lookups use those ids and a
        // missing one leaves a null holder field that fails when set.
        if (view == null) {
            view = inflater.inflate(R.layout.classify_subcategory_home_selector, null);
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
        // Counts are concatenated with an empty string so setText gets text; a bare int would
        // select setText(int), which treats the number as a string resource id.
        holder.views.setText(data.get(position).getViews() + "");
        holder.count.setText(data.get(position).getCount() + "");

        // Glide shows R.drawable.icon while loading and on failure, then center-crops the loaded
        // picture into the slot.
        Glide.with(inflater.getContext())
                .load(data.get(position).getImg())
                .placeholder(R.drawable.icon)
                .error(R.drawable.icon)
                .centerCrop()
                .into(holder.img);

        return view;
    }
}
