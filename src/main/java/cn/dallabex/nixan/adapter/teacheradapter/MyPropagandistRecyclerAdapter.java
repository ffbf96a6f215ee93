/*
 * Fills a recycler grid with my_propagandist_recycler_item cells, each showing the image named by
 * the bean's descimg. Glide loads it center-cropped, with the icon as placeholder and error image.
 * A tap calls the listener with the cell's current adapter position; the listener is called
 * without a null check, so setOnItemClickListenr has to run before cells can be tapped.
 */
package cn.dallabex.nixan.adapter.teacheradapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.dallabex.nixan.R;
import cn.dallabex.nixan.bean.teacherbean.MyPropagandistRecyclerBean;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * Grid of promotion images: each cell shows the image's thumbnail and reports its position when
 * tapped.
 */
public class MyPropagandistRecyclerAdapter extends RecyclerView.Adapter<MyPropagandistRecyclerAdapter.MyPropagandistHolder> {
    private List<MyPropagandistRecyclerBean> data;
    private Context context;
    /**
     * Null until setOnItemClickListenr is called.
     */
    private OnItemClickListenr listener;

    public MyPropagandistRecyclerAdapter(Context context, List<MyPropagandistRecyclerBean> data) {
        this.context = context;
        this.data = data;
    }

    public void setOnItemClickListenr(OnItemClickListenr listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public MyPropagandistHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyPropagandistHolder(LayoutInflater.from(context).inflate(R.layout.my_propagandist_recycler_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyPropagandistHolder holder, int position) {
        Glide.with(context)
                .load(data.get(position).getDescimg())
                .placeholder(R.drawable.icon)
                .error(R.drawable.icon)
                .centerCrop()
                .into(holder.img);
        // A fresh listener is attached on each bind, replacing the one left from the holder's
        // previous row.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time and can be -1 while the item is being removed
                // or the data has just changed.
                listener.onClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class MyPropagandistHolder extends RecyclerView.ViewHolder {
        private ImageView img;

        MyPropagandistHolder(@NonNull View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.my_propagandist_recycler_img);
        }
    }

    public interface OnItemClickListenr {
        void onClick(int pos);
    }
}
