/*
 * Renders LivetoChatWithBean messages in a ListView-style adapter: each row shows the message
 * text, the sender's name and a circular avatar, and caches its views in the row's tag for reuse.
 * The text of the first row is colored orange and the text of every other row white.
 */
package cn.dallabex.nixan.adapter.ShortVideoAdapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dallabex.nixan.R;
import cn.dallabex.nixan.bean.ShortVideoBeans.LivetoChatWithBean;

import com.bumptech.glide.Glide;

import java.util.List;

public class LivetoChatWithAdapter extends BaseAdapter {
    private Context context;
    private List<LivetoChatWithBean> data;
    private LayoutInflater layoutInflater;
    public LivetoChatWithAdapter(Context context, List<LivetoChatWithBean> data){
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        this.data = data;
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
        // The holder is created only when a row is first inflated; recycled rows get it back from
        // their tag, which saves repeated findViewById calls.
        LivetoChatWithHolder viewHolder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.live_to_chat_with, null);
            viewHolder = new LivetoChatWithHolder();
            viewHolder.content = convertView.findViewById(R.id.live_to_chat_contentText);
            viewHolder.nickName = convertView.findViewById(R.id.live_to_chat_nickName);
            viewHolder.avatar  = convertView.findViewById(R.id.live_to_chat_avatar);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (LivetoChatWithHolder) convertView.getTag();
        }
        viewHolder.content.setText(data.get(position).getContent());
        viewHolder.nickName.setText(data.get(position).getUser_name());
        // A failed or missing avatar URL falls back to the male placeholder icon.
        Glide.with(layoutInflater.getContext()).load(data.get(position).getImg()).circleCrop().error(R.mipmap.social_placeholder_male_icon).into(viewHolder.avatar);
        // Only position 0 gets orange text, and every other position sets white explicitly.
        // Without this, a recycled view that once showed row 0 would keep its orange color.
        if (position == 0){
            viewHolder.content.setTextColor(parent.getContext().getColor(R.color.Orange));
        }else {
            viewHolder.content.setTextColor(parent.getContext().getColor(R.color.white));
        }
        return convertView;
    }
    class LivetoChatWithHolder {
        private TextView content;
        private ImageView avatar;
        private TextView nickName;
    }
}
