/*
 * Shows audio entries as rows of a title and a picture, loading each picture from its getImg()
 * value through Glide scaled with fitCenter. Rows are recycled through a holder kept in the view
 * tag, and each call rewrites both title and image so no stale content carries over.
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
import cn.dallabex.nixan.bean.AudioListBean;

import com.bumptech.glide.Glide;

import java.util.List;

public class AudioListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<AudioListBean> data;

    public AudioListAdapter(Context context, List<AudioListBean> data) {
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

    class AudioListHolder {
        public TextView title;
        public ImageView img;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        AudioListHolder holder;
        // Only a fresh row is inflated and has its views looked up; a recycled row brings its
        // widgets in the holder stored as the tag.
        if (view == null) {
            view = inflater.inflate(R.layout.audio_list_selector, null);
            holder = new AudioListHolder();
            holder.title = view.findViewById(R.id.audio_list_selector_title);
            holder.img = view.findViewById(R.id.audio_list_selector_img);

            view.setTag(holder);
        } else {
            holder = (AudioListHolder) view.getTag();
        }
        holder.title.setText(data.get(position).getTitle());

        // Glide is tied to the inflater's context, the one passed to the constructor, and a new
        // load into this ImageView replaces any pending one, which keeps a recycled row from
        // showing an older picture.
        Glide.with(inflater.getContext())
                .load(data.get(position).getImg())
                .fitCenter()
                .into(holder.img);

        return view;
    }
}
