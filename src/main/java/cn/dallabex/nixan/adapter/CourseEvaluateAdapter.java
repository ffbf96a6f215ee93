/*
 * Shows course reviews with the reviewer's name, time, text, star rating and a round avatar. Each
 * bind reads one bean by position and writes all five views, so a recycled row shows nothing from
 * the review it showed before. Rows are recycled through a holder kept in the view's tag.
 */
package cn.dallabex.nixan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.dallabex.nixan.R;
import cn.dallabex.nixan.bean.CourseEvaluateBean;

import com.bumptech.glide.Glide;

import java.util.List;

public class CourseEvaluateAdapter extends BaseAdapter {

    private List<CourseEvaluateBean> data;
    private LayoutInflater inflater;

    /**
     * Keeps the caller's list by reference, so getCount follows the list's current size.
     */
    public CourseEvaluateAdapter(Context context, List<CourseEvaluateBean> data) {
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        CourseEvaluateHolder holder;
        // A new row caches its five child views in a holder; a reused row gets them back from its
        // tag.
        if (convertView == null){
            convertView = inflater.inflate(R.layout.course_evaluate_selector, null);
            holder = new CourseEvaluateHolder();
            holder.userName = convertView.findViewById(R.id.course_evaluate_userName);
            holder.time = convertView.findViewById(R.id.course_evaluate_releaseTime);
            holder.content = convertView.findViewById(R.id.course_evaluate_content);
            holder.avatar = convertView.findViewById(R.id.course_evaluate_avatar);
            holder.ratingBar = convertView.findViewById(R.id.course_evaluate_rating);
            convertView.setTag(holder);
        }else {
            holder = (CourseEvaluateHolder)convertView.getTag();
        }

        holder.userName.setText(data.get(position).getUserName());
        // The concatenation makes text of any value, so a null time or content shows as the word
        // "null" rather than failing.
        holder.time.setText(data.get(position).getTime() + "");
        holder.content.setText(data.get(position).getContent() + "");

        // The rating is cast to float for RatingBar, so any fractional part the value carries is
        // kept; how many stars it fills depends on the bar's layout settings.
        holder.ratingBar.setRating((float)data.get(position).getRating());

        // circleCrop gives a round avatar, and the icon shows while loading and when loading
        // fails.
        Glide.with(inflater.getContext())
                .load(data.get(position).getAvatar())
                .placeholder(R.drawable.icon)
                .error(R.drawable.icon)
                .circleCrop()
                .into(holder.avatar);


        return convertView;
    }
    class CourseEvaluateHolder{
        public TextView userName;
        public TextView time;
        public TextView content;
        private ImageView avatar;
        private RatingBar ratingBar;
    }
}
