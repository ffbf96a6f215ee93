/*
 * Fills answer rows on the question detail screen with each answer's author name, time, text and
 * avatar. Rows are recycled through a holder kept in the view's tag, and the adapter only displays
 * data; it has no click handling.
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
import cn.dallabex.nixan.bean.CommunityQuestionAndAnswerDetailPinglunBean;

import com.bumptech.glide.Glide;

import java.util.List;

public class CommunityQuestionAndAnswerDetailPinglunAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<CommunityQuestionAndAnswerDetailPinglunBean> data;

    /**
     * The list is kept by reference, so changes the caller makes to it appear after
     * notifyDataSetChanged.
     */
    public CommunityQuestionAndAnswerDetailPinglunAdapter(Context context, List<CommunityQuestionAndAnswerDetailPinglunBean> data) {
        this.data = data;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns no item, so positions index the list directly.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        CommunityQuestionAndAnswerDetailPinglunHolder holder;

        // A new row is inflated without a parent and its views are cached in a holder; a recycled
        // row reuses the holder from its tag.
        if (convertView == null){
            convertView = inflater.inflate(R.layout.community_question_and_answer_detail_pinglun_selector, null);
            holder = new CommunityQuestionAndAnswerDetailPinglunHolder();
            holder.avatar = convertView.findViewById(R.id.communityQuestionAndAnswerDetailUserAvatar);
            holder.userName = convertView.findViewById(R.id.communityQuestionAndAnswerDetailUserName);
            holder.time = convertView.findViewById(R.id.communityQuestionAndAnswerDetailPinglunTime);
            holder.content = convertView.findViewById(R.id.communityQuestionAndAnswerDetailContent);
            convertView.setTag(holder);
        }else {
            holder = (CommunityQuestionAndAnswerDetailPinglunHolder)convertView.getTag();
        }

        holder.userName.setText(data.get(position).getNickname());
        // The empty-string concatenation turns the time into text whatever its type, so a null
        // value prints as "null".
        holder.time.setText(data.get(position).getAddtime() + "");
        holder.content.setText(data.get(position).getAnswers());

        // The avatar is centre-cropped with no placeholder set, so a recycled row can show the old
        // avatar until the new one loads.
        Glide.with(inflater.getContext())
                .load(data.get(position).getHeadimgurl())
                .centerCrop()
                .into(holder.avatar);

        return convertView;
    }

    class CommunityQuestionAndAnswerDetailPinglunHolder{
        private ImageView avatar;
        public TextView userName;
        public TextView time;
        public TextView content;
    }
}
