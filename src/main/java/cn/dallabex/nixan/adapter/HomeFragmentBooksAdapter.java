/*
 * ListView adapter for HomeAudioBean items. Each row shows a cover image loaded with Glide, a
 * title, a summary, and a label followed by the item's view count. getView inflates a row only
 * when no recycled view is passed in, keeps the found child views in a holder attached with
 * setTag, and reads that holder back on reuse. getItem and getItemId return fixed values, so
 * callers work with row positions in the list passed to the constructor.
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
import cn.dallabex.nixan.bean.HomeAudioBean;

import com.bumptech.glide.Glide;

import java.util.List;

public class HomeFragmentBooksAdapter extends BaseAdapter {

    private List<HomeAudioBean> data;
    private LayoutInflater inflater;

    public HomeFragmentBooksAdapter(Context context, List<HomeAudioBean> data) {
        this.data = data;
        // The inflater's Context is also the one Glide loads images with in getView.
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
        HomeFragmentBooksHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.home_fragment_books_selector, null);
            holder = new HomeFragmentBooksHolder();
            holder.img = convertView.findViewById(R.id.home_fragment_books_selector_img);
            holder.title = convertView.findViewById(R.id.home_fragment_books_selector_title);
            holder.content = convertView.findViewById(R.id.home_fragment_books_selector_content);
            holder.countText = convertView.findViewById(R.id.home_fragment_audio_play_count_text);
            // The tag is what lets the else branch recover the holder, so a recycled row skips
            // findViewById.
            convertView.setTag(holder);
        } else {
            holder = (HomeFragmentBooksHolder) convertView.getTag();
        }
        // 初始化控件
        Glide.with(inflater.getContext()).load(data.get(position).getImg()).centerCrop().placeholder(R.drawable.icon).error(R.drawable.icon).into(holder.img);
        holder.title.setText(data.get(position).getTitle());
        holder.content.setText(data.get(position).getSummary());
        // String concatenation appends the view count to the fixed label, for example a count of
        // 12 ends the text with "12".
        holder.countText.setText("ئۆگەنگەن ئادەم سانى: " + data.get(position).getViews());
        return convertView;
    }


    // view复用
    class HomeFragmentBooksHolder {
        public ImageView img;
        public TextView title;
        public TextView content;
        public TextView countText;
    }

}
