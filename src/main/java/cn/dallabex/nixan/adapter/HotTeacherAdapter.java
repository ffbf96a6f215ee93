/*
 * Binds hot-teacher entries into RecyclerView cards showing a name, a description and a round
 * avatar. HotTeacherHolder is created in onCreateViewHolder, and onBindViewHolder fills its fields
 * from data at that position. Each bind also sets a click listener that opens
 * TeacherIntroduceActivity with the teacher's user id.
 */
package cn.dallabex.nixan.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.dallabex.nixan.R;
import cn.dallabex.nixan.activity.teacher.TeacherIntroduceActivity;
import cn.dallabex.nixan.bean.HotTeacherBean;

import com.bumptech.glide.Glide;

import java.util.List;

/** The home screen's hot teachers row; a tap opens the teacher's page. */
public class HotTeacherAdapter extends RecyclerView.Adapter<HotTeacherHolder> {
    /**
     * Held by reference; getItemCount and every bind read it directly.
     */
    private List<HotTeacherBean> data;
    /**
     * Used both to load images with Glide and to start the teacher page.
     */
    private Context context;

    public HotTeacherAdapter(List<HotTeacherBean> data, Context context) {
        this.data = data;
        this.context = context;
    }

    @NonNull
    @Override
    public HotTeacherHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false applies the card's layout parameters and
        // leaves the attaching to RecyclerView.
        return new HotTeacherHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.hot_teacher_selector, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull HotTeacherHolder holder, int position) {
        holder.name.setText(data.get(position).getName());
        holder.content.setText(data.get(position).getContent());
        // The app icon is shown while the avatar loads and also when loading fails, and the avatar
        // is cropped to a circle.
        Glide.with(context).load(data.get(position).getImg()).placeholder(R.drawable.icon).error(R.drawable.icon).circleCrop().into(holder.avatar);
        // Set again on every bind, because recycled holders would otherwise keep the listener from
        // the position they showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The teacher's page is looked up by the teacher's user id.
                Intent intent = new Intent(context, TeacherIntroduceActivity.class);
                intent.putExtra("id", data.get(position).getUserId());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
