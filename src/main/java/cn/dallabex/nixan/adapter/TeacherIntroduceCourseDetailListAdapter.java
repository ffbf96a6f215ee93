/*
 * Shows the sections of a course as a RecyclerView of titled rows, and highlights the row at the
 * static index TeacherIntroduceCourseListFragment.current_index. Taps are handed to clickListener
 * with the bound position. This adapter only reads current_index, so moving the highlight depends
 * on the caller updating that index and calling a notify method.
 */
package cn.dallabex.nixan.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.dallabex.nixan.R;
import cn.dallabex.nixan.bean.CourseDetailBean;
import cn.dallabex.nixan.fragment.teacher.TeacherIntroduceCourseListFragment;

import java.util.List;

public class TeacherIntroduceCourseDetailListAdapter extends RecyclerView.Adapter<TeacherIntroduceCourseDetailListAdapter.CourseDetailListHolder>{
    private List<CourseDetailBean>data;
    public TeacherIntroduceCourseDetailListAdapter(List<CourseDetailBean>data){
        this.data=data;
    }
    /**
     * This must be set before any row is tapped, because onClick calls it without a null check.
     */
    public OnItemClickListener clickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        clickListener = onItemClickListener;

    }

    public interface OnItemClickListener{
        public void onItemClick(int position);
    }
    @Override
    public CourseDetailListHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.course_detail_list_selector,null);
        return new CourseDetailListHolder(view);
    }

    @Override
    public void onBindViewHolder(CourseDetailListHolder holder, final int position) {
        // With current_index 0, the first section gets the selected background and all others the
        // normal one. Both branches set a background, so a recycled holder never keeps an old
        // highlight.
        if(TeacherIntroduceCourseListFragment.current_index==position){
            holder.title.setBackgroundResource(R.drawable.course_detail_list_selected_bg);
        }else{
            holder.title.setBackgroundResource(R.drawable.course_detail_list_normal_bg);
        }
        // The getKisim value goes through "" concatenation, so a number or null is shown as text.
        holder.title.setText(data.get(position).getKisim()+"");
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickListener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
    class CourseDetailListHolder extends  RecyclerView.ViewHolder{
        public TextView title;
        public CourseDetailListHolder(View itemView) {
            super(itemView);
            title=itemView.findViewById(R.id.course_detail_list_selector_title);
        }
    }
}
