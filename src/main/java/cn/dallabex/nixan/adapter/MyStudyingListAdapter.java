/*
 * Shows StudyFragmentStudyingBean items in a list view as rows with a title and an image. getView
 * inflates a row only when the list has no view to recycle, and finds its two child views once.
 * Each later call with a recycled row reads them back from the holder in the tag before setting
 * the title and starting a Glide load.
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
import cn.dallabex.nixan.bean.StudyFragmentStudyingBean;

import com.bumptech.glide.Glide;

import java.util.List;

public class MyStudyingListAdapter extends BaseAdapter {
    private List<StudyFragmentStudyingBean> data;
    private LayoutInflater inflater;

    //构造方法
    public MyStudyingListAdapter(Context context, List<StudyFragmentStudyingBean> data) {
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
        MyStudyingListHolder holder = null;
        if (convertView == null) {
            // Reached only for a new row; the holder set as its tag is what the else branch reads
            // back.
            convertView = inflater.inflate(R.layout.my_studying_list_selector, null);
            holder = new MyStudyingListHolder();

            holder.title = convertView.findViewById(R.id.my_studying_list_selector_title);
            holder.img = convertView.findViewById(R.id.my_studying_list_selector_img);
            convertView.setTag(holder);
        } else {
            holder = (MyStudyingListHolder) convertView.getTag();
        }

        // Joining with an empty string turns a null title into the text "null".
        holder.title.setText("" + data.get(position).getTitle());
        Glide.with(inflater.getContext())
                .load(data.get(position).getImg())
                .placeholder(R.drawable.icon)
                .error(R.drawable.icon)
                .centerCrop()
                .into(holder.img);

        return convertView;

    }


    /**
     * Caches the title and image views of one row.
     */
    class MyStudyingListHolder {
        private TextView title;

        private ImageView img;
    }
}
