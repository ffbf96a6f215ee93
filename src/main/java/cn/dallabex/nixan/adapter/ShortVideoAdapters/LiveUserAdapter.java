/*
 * Shows the face images of Tencent IM GroupMemberInfo entries as circular avatars in a
 * RecyclerView, one per member. Each bind loads the member's face URL with Glide, and a male
 * placeholder icon is shown when that load fails. Rows have no click handling.
 */
package cn.dallabex.nixan.adapter.ShortVideoAdapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import cn.dallabex.nixan.R;

import com.bumptech.glide.Glide;
import com.tencent.imsdk.group.GroupMemberInfo;

import java.util.List;

public class LiveUserAdapter extends RecyclerView.Adapter<LiveUserAdapter.LiveUserHolder> {
    /**
     * Set in onCreateViewHolder and used by Glide in onBindViewHolder, which RecyclerView always
     * calls after a holder has been created.
     */
    private Context context;
    private List<GroupMemberInfo> data;

    public LiveUserAdapter(List<GroupMemberInfo> data){
        this.data = data;
    }
    @Override
    public LiveUserHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View itemView = layoutInflater.inflate(R.layout.live_user_item, null);
        LiveUserHolder holder = new LiveUserHolder(itemView);
        context = parent.getContext();
        return holder;
    }

    @Override
    public void onBindViewHolder(LiveUserHolder holder, int position) {
        // With no placeholder set, the image view stays as it was while the load runs; error()
        // covers failed loads, including a null face URL.
        Glide.with(context).load(data.get(position).getFaceUrl()).circleCrop().error(R.mipmap.social_placeholder_male_icon).into(holder.avatar);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class LiveUserHolder extends RecyclerView.ViewHolder {


        private ImageView avatar;
        public LiveUserHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.live_user_item_avatar);
        }
    }
}
