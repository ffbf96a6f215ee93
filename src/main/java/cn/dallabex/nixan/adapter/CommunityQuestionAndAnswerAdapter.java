/*
 * Binds community question posts to list rows and turns taps on a row into actions. getView
 * inflates or recycles a row, fills it from the bean at that position, and attaches four
 * listeners. A row click opens the detail screen. The like area, a long press and the follow icon
 * each call the CommunityQuestionLike callback with an action code. The callback must be set
 * through setQuestionLike before rows are tapped, and type 0 suppresses the follow control.
 */
package cn.dallabex.nixan.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dallabex.nixan.R;
import cn.dallabex.nixan.activity.CommunityQuestionAndAnswerDetailActivity;
import cn.dallabex.nixan.bean.CommunityQuestionAndAnswerBean;
import cn.dallabex.nixan.util.Utils;

import com.bumptech.glide.Glide;

import java.util.List;

public class CommunityQuestionAndAnswerAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<CommunityQuestionAndAnswerBean> data;
    /**
     * Receives like, long-press and follow actions; the listeners call it without a null check, so
     * it has to be set before any row is tapped.
     */
    private CommunityQuestionLike questionLike;
    /**
     * A value of 0 hides the follow icon on every row and forces its unfollowed image; any other
     * value shows it for posts by other users.
     */
    private int type;

    public CommunityQuestionAndAnswerAdapter(Context context, List<CommunityQuestionAndAnswerBean> data, int type) {
        this.data = data;
        this.inflater = LayoutInflater.from(context);
        this.type = type;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns nothing, so callers index the backing list by position instead of asking the
        // adapter for items.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final CommunityQuestionAndAnswerHolder holder;

        // Rows are recycled: a new view caches its child views in a holder stored as the tag, and
        // a reused view gets the holder back from its tag.
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.community_question_and_answer_selector, null);

            holder = new CommunityQuestionAndAnswerHolder();

            holder.imagesGridView = convertView.findViewById(R.id.communityQuestionAndAnswerImagesGridView);

            holder.content = convertView.findViewById(R.id.community_question_and_answer_selector_content);

            holder.username = convertView.findViewById(R.id.communityQuestionAndAnswerUserName);

            holder.time = convertView.findViewById(R.id.communityQuestionAndAnswerTime);

            holder.avatar = convertView.findViewById(R.id.communityQuestionAndAnswerUserAvatar);

            holder.answerCount = convertView.findViewById(R.id.communityQuestionAndAnswerpinglunShu);

            holder.likeCount = convertView.findViewById(R.id.communityQuestionAndAnswerDianzanShu);

            holder.likeImg = convertView.findViewById(R.id.communityQuestionAndAnswerDetailDianzanImg);

            holder.likeLinear = convertView.findViewById(R.id.communityQuestionAndAnswerSelector_dianzanLinear);

            holder.follow = convertView.findViewById(R.id.communityQuestionAndAnswerUserGuanzhu);

            convertView.setTag(holder);
        } else {
            holder = (CommunityQuestionAndAnswerHolder) convertView.getTag();
        }

        holder.content.setText(data.get(position).getContent());
        holder.username.setText(data.get(position).getNickname());

        holder.time.setText(data.get(position).getAddtime());

        Glide.with(inflater.getContext())
                .load(data.get(position).getHeadimgurl())
                .centerCrop()
                .into(holder.avatar);

        holder.likeCount.setText(data.get(position).getLikeCount() + "");
        holder.answerCount.setText(data.get(position).getAnswersCount() + "");
        // Both branches set the enabled state and the icon, because a recycled row still shows the
        // previous post's like state; a post with isFav 1 gets a disabled like area.
        if (data.get(position).getIsFav() == 1){
            holder.likeLinear.setEnabled(false);
            holder.likeImg.setImageResource(R.mipmap.community_question_and_answer_dianzan_true);
        }else {
            holder.likeLinear.setEnabled(true);
            holder.likeImg.setImageResource(R.mipmap.community_question_and_answer_dianzan_false);
        }

        // The follow icon is hidden when the post belongs to the current user or when type is 0;
        // for example, type 1 and a post by another user shows it.
        if (data.get(position).getUserId() == Utils.getUserID(parent.getContext()) || type == 0){
            holder.follow.setVisibility(View.GONE);
        }else {
            holder.follow.setVisibility(View.VISIBLE);
        }

        // Chooses the followed image only when type is non-zero and isFollow is exactly 1; any
        // other isFollow value shows the follow image.
        if (type == 0 || data.get(position).getIsFollow() != 1){
            holder.follow.setImageResource(R.mipmap.follow_new);
        }else {
            holder.follow.setImageResource(R.mipmap.yi_follow_new);
        }

        // Each bind builds a new grid adapter from the post's image array, so a recycled row never
        // keeps the previous post's pictures.
        holder.imagesGridView.setAdapter(new CourseEvaluateContentImagesAdapter(inflater.getContext(), data.get(position).getImg()));

        // The extras carry the post id and its current follow flag; the key is spelled "isFellow",
        // and the detail screen has to read that exact key.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(inflater.getContext(), CommunityQuestionAndAnswerDetailActivity.class);
                intent.putExtra("id", data.get(position).getId());
                intent.putExtra("isFellow", data.get(position).getIsFollow());
                inflater.getContext().startActivity(intent);
            }
        });

        // The count shown is the bean's count plus one and the like area is disabled at once, but
        // the bean itself is not changed here, so a later bind shows the stored count and like
        // state unless the callback's owner updates the data.
        holder.likeLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.likeCount.setText((data.get(position).getLikeCount() + 1) + "");
                holder.likeImg.setImageResource(R.mipmap.community_question_and_answer_dianzan_true);
                questionLike.like(data.get(position).getId(), 1, position);
                holder.likeLinear.setEnabled(false);
            }
        });

        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Sends action code 2 with the post id and position; the callback decides what a
                // long press does.
                questionLike.like(data.get(position).getId(), 2, position);
                // Consumed, so releasing the finger does not also click the row open.
                return true;
            }
        });

        holder.follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bean's isFollow is set to 1 as well as the icon, so the followed image
                // survives a rebind of this row.
                questionLike.like(data.get(position).getId(), 3, position);
                holder.follow.setImageResource(R.mipmap.yi_follow_new);
                data.get(position).setIsFollow(1);
            }
        });

        return convertView;

    }

    /**
     * Holds the row's child views so recycled rows skip the findViewById lookups.
     */
    class CommunityQuestionAndAnswerHolder {
        public GridView imagesGridView;
        public TextView content;
        public TextView username;
        public TextView time;
        private ImageView avatar;
        public TextView likeCount;
        public TextView answerCount;
        private ImageView likeImg;
        public LinearLayout likeLinear;
        private ImageView follow;

    }

    // Item action callback; type is 1 = like, 2 = long press, 3 = follow
    public interface CommunityQuestionLike {
        /**
         * id is the post id, type is the action code and pos is the adapter position of the row
         * that was acted on.
         */
        void like(int id, int type, int pos);
    }

    public void setQuestionLike(CommunityQuestionLike questionLike) {
        this.questionLike = questionLike;
    }
}
