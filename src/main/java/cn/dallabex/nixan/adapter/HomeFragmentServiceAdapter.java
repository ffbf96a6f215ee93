/*
 * RecyclerView adapter for HomeFragmentServiceBean entries that shows each entry's title and icon.
 * Tapping a row starts HomeClassifySecondLevelActivity, passing the entry's id and title as
 * extras. The Context taken from the parent in onCreateViewHolder serves both the Glide image load
 * and the startActivity call, so it must be set before any binding or tap.
 */
package cn.dallabex.nixan.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.dallabex.nixan.R;
import cn.dallabex.nixan.activity.HomeClassifySecondLevelActivity;
import cn.dallabex.nixan.bean.HomeFragmentServiceBean;

import com.bumptech.glide.Glide;

import java.util.List;

public class HomeFragmentServiceAdapter extends RecyclerView.Adapter<HomeFragmentServiceAdapter.HomeFragmentServiceHolder> {

    private Context context;
    private List<HomeFragmentServiceBean> data;

    public HomeFragmentServiceAdapter(List<HomeFragmentServiceBean> data) {
        this.data = data;
    }

    @NonNull
    @Override
    public HomeFragmentServiceHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Reused later by onBindViewHolder for Glide and for launching the activity.
        context = parent.getContext();
        // Inflated with a null parent, unlike the other RecyclerView adapter here, which passes
        // the parent with attachToRoot false.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_fragment_service_selector, null);
        return new HomeFragmentServiceHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HomeFragmentServiceHolder holder, int position) {
        holder.title.setText(data.get(position).getTitle());
        Glide.with(context).load(data.get(position).getImg()).centerCrop().placeholder(R.drawable.icon).error(R.drawable.icon).into(holder.img);
        // A new listener is set on each bind. It reads the entry at the position captured at bind
        // time when the tap happens.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, HomeClassifySecondLevelActivity.class);
                // The extras are keyed "id" and "title" and hold that entry's id and title.
                intent.putExtra("id", data.get(position).getId());
                intent.putExtra("title", data.get(position).getTitle());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Caches the icon and title views of one row, found by ID in the service row layout.
     */
    class HomeFragmentServiceHolder extends RecyclerView.ViewHolder {

        public ImageView img;
        public TextView title;

        public HomeFragmentServiceHolder(@NonNull View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.homeFragmentSelectorIconImg);
            title = itemView.findViewById(R.id.homeFragmentSelectorServiceName);
        }
    }

}
