/*
 * Lists course reviews in a ListView, showing the reviewer's name, time, text and a circular
 * avatar loaded by Glide. Rows are reused through a CourseEvaluateHolder kept in the view's tag,
 * so the child-view lookups happen once per inflated row. The row layout contains a RatingBar, but
 * this adapter hides it on every bind, so ratings are never shown here. getItem returns null and
 * getItemId returns 0 for every position.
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

public class TeacherCourseEvaluateAdapter extends BaseAdapter {
    private List<CourseEvaluateBean>data;
    private LayoutInflater inflater;
    /**
     * The Context is kept only through the inflater; getView gets it back with getContext() for
     * Glide.
     */
    public TeacherCourseEvaluateAdapter(Context context, List<CourseEvaluateBean>data){
        this.data=data;
        this.inflater=LayoutInflater.from(context);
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
        CourseEvaluateHolder courseEvaluateHolder=null;
        if(convertView==null){
            convertView=inflater.inflate(R.layout.course_evaluate_selector,null);
            courseEvaluateHolder=new CourseEvaluateHolder();
            courseEvaluateHolder.userName=convertView.findViewById(R.id.course_evaluate_userName);
            courseEvaluateHolder.time=convertView.findViewById(R.id.course_evaluate_releaseTime);
            courseEvaluateHolder.content=convertView.findViewById(R.id.course_evaluate_content);
            courseEvaluateHolder.avatar=convertView.findViewById(R.id.course_evaluate_avatar);
            courseEvaluateHolder.ratingBar=convertView.findViewById(R.id.course_evaluate_rating);
            convertView.setTag(courseEvaluateHolder);
        }else{
            courseEvaluateHolder=(CourseEvaluateHolder)convertView.getTag();
        }
        // The bar is hidden on every bind, not only when the row is inflated, so the layout itself
        // needs no change to hide it.
        courseEvaluateHolder.ratingBar.setVisibility(View.GONE);
        // Concatenating "" turns values such as a numeric time into text, and shows a null name,
        // time or content as the literal text "null".
        courseEvaluateHolder.userName.setText(data.get(position).getUserName()+"");
        courseEvaluateHolder.time.setText(data.get(position).getTime()+"");
        courseEvaluateHolder.content.setText(data.get(position).getContent()+"");
        // The icon drawable is shown while the avatar loads and again if loading fails; circleCrop
        // makes the avatar round.
        Glide.with(inflater.getContext())
                .load(data.get(position).getAvatar())
                .placeholder(R.drawable.icon)
                .error(R.drawable.icon)
                .circleCrop()
                .into(courseEvaluateHolder.avatar);
        return convertView;
    }
    /**
     * The holder is stored as the row's tag, and getView casts the tag back to this type when the
     * row is recycled.
     */
    class  CourseEvaluateHolder{
        public TextView userName;
        public TextView time;
        public TextView content;
        private ImageView avatar;
        private RatingBar ratingBar;
    }
}
