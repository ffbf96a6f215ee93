/*
 * RecyclerView adapter for AllLiveGridItemBean items that shows each item's title and image.
 * Tapping a row passes its 0-based position to a listener of type
 * AudioListTypeRecyclerAdapter.OnItemClickListener, set through setOnItemClickListener. The
 * Context comes from the constructor and is used only for Glide. Rows are inflated into the parent
 * with attachToRoot false.
 */
package cn.dallabex.nixan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.dallabex.nixan.R;
import cn.dallabex.nixan.bean.ShortVideoBeans.AllLiveGridItemBean;

import com.bumptech.glide.Glide;

import java.util.List;

public class HomeLiveAdapter extends RecyclerView.Adapter<HomeLiveHolder> {
    private List<AllLiveGridItemBean> data;
    private Context context;
    /**
     * Typed as AudioListTypeRecyclerAdapter's listener, not the OnItemClickListener declared at
     * the bottom of this class.
     */
    private AudioListTypeRecyclerAdapter.OnItemClickListener listener;

    // 添加点击接口
    public void setOnItemClickListener(AudioListTypeRecyclerAdapter.OnItemClickListener listener) {
        this.listener = listener;
    }
    // 添加点击接口

    public HomeLiveAdapter(List<AllLiveGridItemBean> data, Context context) {
        this.data = data;
        this.context = context;
    }

    @NonNull
    @Override
    public HomeLiveHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new HomeLiveHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.home_live_selector, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull HomeLiveHolder holder, int position) {
        holder.name.setText(data.get(position).getTitle());
        Glide.with(context).load(data.get(position).getImg()).placeholder(R.drawable.icon).error(R.drawable.icon).centerCrop().into(holder.img);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, taps do nothing.
                if (listener != null) {
                    // Reports the 0-based position, for example the first row gives 0.
                    listener.onClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public interface OnItemClickListener {
        void onClick(int position);
    }
}
