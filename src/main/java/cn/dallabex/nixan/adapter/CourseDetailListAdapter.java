/*
 * A RecyclerView adapter that lists course parts as numbered cells. The cell at
 * CourseListFragment.courseDetailListIndex gets the selected background and all others the normal
 * one. A tap on a cell only passes its position to the registered onItemClickListener, so moving
 * the selection and refreshing the list is left to that listener.
 */
package cn.dallabex.nixan.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.dallabex.nixan.R;
import cn.dallabex.nixan.bean.CourseDetailBean;
import cn.dallabex.nixan.fragment.CourseListFragment;

import java.util.List;

public class CourseDetailListAdapter extends RecyclerView.Adapter<CourseDetailListAdapter.CourseDetailListHolder> {

    private List<CourseDetailBean> data;

    /**
     * Must be set before any cell is tapped, because the click handler calls it without a null
     * check.
     */
    public onItemClickListener clickListener;

    public void setOnItemClickListener(CourseDetailListAdapter.onItemClickListener onItemClickListener) {
        clickListener = onItemClickListener;
    }

    public interface onItemClickListener {
        void listener(int position);
    }

    public CourseDetailListAdapter(List<CourseDetailBean> data) {
        this.data = data;
    }

    @NonNull
    @Override
    public CourseDetailListHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates without a parent, so the row's layout parameters are not applied from the
        // RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.course_detail_list_selector, null);
        return new CourseDetailListHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CourseDetailListHolder holder, final int position) {

        Log.i("TAG", "onBindViewHolder: 1111111111111111");

        // Selection is read from a static field in CourseListFragment; after that field changes,
        // cells show the new state only when they are rebound.
        if (CourseListFragment.courseDetailListIndex == position) {
            holder.title.setBackgroundResource(R.drawable.course_detail_list_selected_bg);
        } else {
            holder.title.setBackgroundResource(R.drawable.course_detail_list_normal_bg);
        }

        holder.title.setText(data.get(position).getKisim() + "");

        // The listener captures the position given to this bind, which can be stale after items
        // are inserted or removed without a rebind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickListener.listener(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Looks up the title view once, when the holder is created, and reuses it on every bind.
     */
    class CourseDetailListHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public CourseDetailListHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.course_detail_list_selector_title);
        }
    }

}
