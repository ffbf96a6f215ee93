/*
 * Binds MyPropagandistRecyclerBean entries into lesson_choice_adapter_item rows, caching the title
 * and image views in a holder stored as the view's tag. Each bind sets the title and loads the
 * image through Glide, center-cropped. The icon drawable serves as both the placeholder and the
 * error image.
 */
package cn.dallabex.nixan.adapter.teacheradapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dallabex.nixan.R;
import cn.dallabex.nixan.bean.teacherbean.MyPropagandistRecyclerBean;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * Lesson rows of the posted-parts list: the lesson's image and title.
 */
public class LessonChoiceAdapter extends BaseAdapter {
    private List<MyPropagandistRecyclerBean> data;
    private LayoutInflater inflater;

    public LessonChoiceAdapter(Context context, List<MyPropagandistRecyclerBean> data) {
        this.data = data;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // Every row reports a null item and id 0, so a click listener has to read the bean from
        // its own list by position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LessonChoiceHolder holder;
        if (convertView == null) {
            // With a null parent, the item's root layout parameters are not applied.
            convertView = inflater.inflate(R.layout.lesson_choice_adapter_item, null);
            holder = new LessonChoiceHolder();
            holder.title = convertView.findViewById(R.id.lesson_choice_adapter_title);
            holder.img = convertView.findViewById(R.id.lesson_choice_adapter_img);
            convertView.setTag(holder);
        } else {
            holder = (LessonChoiceHolder) convertView.getTag();
        }
        // Appending an empty string always hands setText a string, and a null title appears as the
        // word null.
        holder.title.setText(data.get(position).getTitle() + "");
        Glide.with(inflater.getContext())
                .load(data.get(position).getImg())
                .placeholder(R.drawable.icon)
                .error(R.drawable.icon)
                .centerCrop()
                .into(holder.img);
        return convertView;
    }

    /**
     * Holds the looked-up child views so recycled rows skip findViewById.
     */
    class LessonChoiceHolder {
        private TextView title;
        private ImageView img;
    }
}
