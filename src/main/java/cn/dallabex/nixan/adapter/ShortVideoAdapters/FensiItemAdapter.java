/*
 * Lists FensiItemBean users with an avatar, a nickname and a follow-style button whose look
 * depends on the constructor's type. With type 1, isFollow 0 shows the guanzhu background with one
 * label, and any other value shows the min-button background with a second label. With type 2 the
 * button shows a third label and is disabled. A tap flips isFollow on the bean in the shared list,
 * redraws the button at once and then passes the user's sid to the listener, so the data and the
 * screen agree without a rebind.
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
import cn.dallabex.nixan.bean.ShortVideoBeans.FensiItemBean;

import com.bumptech.glide.Glide;

import java.util.List;

public class FensiItemAdapter extends BaseAdapter {

    private List<FensiItemBean> data;
    private LayoutInflater layoutInflater;
    private Context context;
    private int type;
    /**
     * Must be set before any row can be tapped, because the button's click handler calls it
     * directly.
     */
    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener){
        this.listener = listener;
    }

    public FensiItemAdapter(Context context, List<FensiItemBean> data, int type){
        this.context = context;
        this.data = data;
        layoutInflater = LayoutInflater.from(context);
        this.type = type;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        FensiItemHolder viewHolder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.fensi_item, null);
            viewHolder = new FensiItemHolder();
            viewHolder.guanzhuBtn = convertView.findViewById(R.id.guanzhu_bt);
            viewHolder.userName = convertView.findViewById(R.id.title);
            viewHolder.avatar = convertView.findViewById(R.id.avatar);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (FensiItemHolder) convertView.getTag();
        }
        // Missing or failed avatars fall back to the app icon, shown cropped to a circle like real
        // avatars.
        Glide.with(context).load(data.get(position).getHeadimgurl()).placeholder(R.drawable.icon).error(R.drawable.icon).circleCrop().into(viewHolder.avatar);
        viewHolder.userName.setText(data.get(position).getNickname());
        // Example for type 1: isFollow 0 gives the guanzhu background and first label, and
        // isFollow 1 gives the min-button background and second label.
        if (type == 1){
            if (data.get(position).getIsFollow() == 0){
                viewHolder.guanzhuBtn.setBackground(context.getDrawable(R.drawable.bga_short_video_guanzhu));
                viewHolder.guanzhuBtn.setText("\u0626\u06d5\u06af\u0649\u0634\u0634");
            }else {
                viewHolder.guanzhuBtn.setBackground(context.getDrawable(R.drawable.bga_short_video_min_button));
                viewHolder.guanzhuBtn.setText("بىكار قىلىش");
            }
        }

        // Disabling the button means its click handler never runs for type 2 rows, so their follow
        // state cannot be toggled here.
        if (type == 2 ){
            viewHolder.guanzhuBtn.setBackground(context.getDrawable(R.drawable.bga_short_video_min_button));
            viewHolder.guanzhuBtn.setText("ئەگەشتى");
            viewHolder.guanzhuBtn.setEnabled(false);
        }
        // An anonymous class can only capture locals that are final or effectively final, so the
        // holder is copied into this final variable.
        final FensiItemHolder holder = viewHolder;
        viewHolder.guanzhuBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trace: a bean with isFollow 1 is set to 0 and shows the first label; any other
                // value is set to 1 and shows the second label. The bean is written here, so later
                // binds of this row show the new state.
                if (data.get(position).getIsFollow() == 1){
                    holder.guanzhuBtn.setBackground(context.getDrawable(R.drawable.bga_short_video_guanzhu));
                    holder.guanzhuBtn.setText("\u0626\u06d5\u06af\u0649\u0634\u0634");
                    data.get(position).setIsFollow(0);
                }else {
                    holder.guanzhuBtn.setBackground(context.getDrawable(R.drawable.bga_short_video_min_button));
                    holder.guanzhuBtn.setText("بىكار قىلىش");
                    data.get(position).setIsFollow(1);
                }
                // The sid is sent after the bean is updated, so a listener that reads the list
                // sees the new isFollow value.
                listener.onClick(data.get(position).getSid());
            }
        });
        return convertView;
    }

    public interface OnItemClickListener{
        void onClick(int sid);
    }

    class FensiItemHolder {
        private TextView userName;
        private ImageView avatar;
        private TextView guanzhuBtn;
    }

}
