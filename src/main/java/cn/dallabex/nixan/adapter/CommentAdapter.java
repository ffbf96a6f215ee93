/*
 * Lists comments as rows of avatar, nickname, text and time from CommentBean, recycling rows
 * through a holder kept in the view tag. The avatar loads through Glide with the constructor's
 * context, while the three texts are set straight from the bean on each call.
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
import cn.dallabex.nixan.bean.CommentBean;

import com.bumptech.glide.Glide;

import java.util.List;

public class CommentAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<CommentBean> data;
    private Context context;

    public CommentAdapter(Context context,List<CommentBean> data){
        this.data = data;
        inflater =  LayoutInflater.from(context);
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

    class CommentHolder{
        private ImageView avatar;
        private TextView userName, content , addTime;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        CommentHolder holder;
        // Only a new row is inflated and has its four views looked up; recycled rows reuse the
        // holder from the tag.
        if(view == null) {
            view = inflater.inflate(R.layout.comment_item, null);
            holder = new CommentHolder();
            holder.userName = view.findViewById(R.id.book_commont_user_name);
            holder.content = view.findViewById(R.id.book_comment_selector_content);
            holder.addTime = view.findViewById(R.id.book_comment_selector_time);
            holder.avatar= view.findViewById(R.id.book_comment_selector_avatar);
            view.setTag(holder);
        }else{
            holder = (CommentHolder) view.getTag();
        }

        // Glide is bound to the context given to the constructor, so when that is an Activity the
        // load follows its lifecycle; the avatar from getHeadimgurl() is center-cropped.
        Glide.with(context)
                .load(data.get(position).getHeadimgurl())
                .centerCrop()
                .into(holder.avatar);

        // Nickname, content and time go to setText unchanged, so a null value shows as an empty
        // TextView rather than the word null.
        holder.userName.setText(data.get(position).getNickname());
        holder.content.setText(data.get(position).getContent());
        holder.addTime.setText(data.get(position).getAddtime());
        return view;
    }
}
