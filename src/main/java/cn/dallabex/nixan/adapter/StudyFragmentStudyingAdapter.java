/*
 * Shows the courses being studied in a RecyclerView, each row with a title and a cover image
 * loaded by Glide, and opens a detail screen when a row is tapped. onCreateViewHolder inflates the
 * row and stores the parent's Context in a field. onBindViewHolder later uses that Context both
 * for Glide and for starting the activity, so binding depends on a holder having been created
 * first. On a tap, the row's type picks which activity opens, and the row's cid is passed along as
 * the "id" extra.
 */
package cn.dallabex.nixan.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.dallabex.nixan.R;
import cn.dallabex.nixan.activity.CourseDetailActivity;
import cn.dallabex.nixan.activity.teacher.TeacherIntroduceCourseDetailActivity;
import cn.dallabex.nixan.bean.StudyFragmentStudyingBean;

import com.bumptech.glide.Glide;

import java.util.List;

public class StudyFragmentStudyingAdapter extends RecyclerView.Adapter<StudyFragmentStudyingAdapter.StudyFragmentStudyingHolder>{
    /**
     * The caller's list is stored as given, so later changes to it show up once the adapter is
     * notified.
     */
    private List<StudyFragmentStudyingBean>data;
    private Context context;
    public StudyFragmentStudyingAdapter(List<StudyFragmentStudyingBean>data){
        this.data=data;
    }
    @Override
    public StudyFragmentStudyingHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.study_fragment_studying_selector,null);
        StudyFragmentStudyingHolder studyFragmentStudyingHolder=new StudyFragmentStudyingHolder(view);
        // The Context is overwritten on each holder creation; every holder in one RecyclerView
        // shares the same parent, so the stored value stays the same.
        context=parent.getContext();
        return studyFragmentStudyingHolder;
    }

    @Override
    public void onBindViewHolder(StudyFragmentStudyingHolder holder, final int position) {
        // Appending "" turns a non-String title into text, and a null title into the literal text
        // "null".
        holder.title.setText(data.get(position).getTitle()+"");
        Glide.with(context)
                .load(data.get(position).getImg())
                .placeholder(R.drawable.icon)
                .error(R.drawable.icon)
                .centerCrop()
                .into(holder.img);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent=null;
                // A type of 0 opens CourseDetailActivity and a type of 1 opens
                // TeacherIntroduceCourseDetailActivity; a bean with type 2 leaves intent null.
                if(data.get(position).getType()==0){
                    intent=new Intent(context, CourseDetailActivity.class);
                }else if (data.get(position).getType()==1){
                    intent=new Intent(context, TeacherIntroduceCourseDetailActivity.class);
                }
                // unknown course type: nothing to open
                if(intent==null){
                    return;
                }
                // The detail screen reads the course id under the key "id".
                intent.putExtra("id",data.get(position).getCid());
                context.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return data.size();
    }
    class  StudyFragmentStudyingHolder extends  RecyclerView.ViewHolder{
        public ImageView img;
        public TextView title;
        public StudyFragmentStudyingHolder(View itemView) {
            super(itemView);
            img=itemView.findViewById(R.id.study_selector_img);
            title=itemView.findViewById(R.id.study_selector_title);
        }
    }
}
