/*
 * Backs a RecyclerView of task tabs. The row whose position equals the shared static
 * Utils.task_index is drawn fully opaque, and every other row is drawn at half alpha. Taps are
 * forwarded with the row's position to an optional OnItemClickListener. The adapter only reads
 * Utils.task_index and never changes it, so to move the highlight the caller must update the index
 * and refresh the adapter. The rows display nothing from the beans; the list only sets how many
 * rows there are.
 */
package cn.dallabex.nixan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import cn.dallabex.nixan.R;
import cn.dallabex.nixan.bean.TaskListBean;
import cn.dallabex.nixan.util.Utils;

import java.util.List;

public class TaskListItemAdapter extends RecyclerView.Adapter<TaskListItemAdapter.TaskListItemHolder> {
    public interface OnItemClickListener {
        void onClick(int position);
    }


    private List<TaskListBean> data;
    private Context context;
    private OnItemClickListener listener;

    /**
     * The listener may stay unset; taps are then ignored by the null check in the click handler.
     */
    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        listener = itemClickListener;
    }

    public TaskListItemAdapter(List<TaskListBean> data) {
        this.data = data;

    }

    @Override
    public TaskListItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.task_list_item, null);
        TaskListItemHolder holder = new TaskListItemHolder(view);
        context = parent.getContext();
        return holder;
    }

    @Override
    public void onBindViewHolder(final TaskListItemHolder holder, final int position) {

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (listener != null) {
                    listener.onClick(position);
                }

            }
        });

        // With task_index 2, row 2 gets alpha 1 and rows 0, 1 and 3 get 0.5. Both branches set the
        // same right padding of 20 pixels, so only alpha marks the selection.
        if (Utils.task_index==position) {
            holder.layout.setAlpha(1f);
            holder.layout.setPadding(0, 0, 20, 0);
        } else {
            holder.layout.setAlpha(0.5f);
            holder.layout.setPadding(0, 0, 20, 0);
        }

    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Only the LinearLayout is looked up, because alpha and padding are the only properties
     * changed on bind.
     */
    class TaskListItemHolder extends RecyclerView.ViewHolder {
        public LinearLayout layout;

        public TaskListItemHolder(View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.task_linear);
        }
    }
}
