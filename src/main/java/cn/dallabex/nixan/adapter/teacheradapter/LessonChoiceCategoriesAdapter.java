/*
 * Shows a category picker as a RecyclerView, with each row's image and title. The row whose
 * position equals the shared static Utils.teacher_categories_index gets a highlight background and
 * a visible check mark. A tap only reports the position to the ItemClick callback; the callback
 * must update that index and refresh the adapter to move the highlight.
 */
package cn.dallabex.nixan.adapter.teacheradapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.dallabex.nixan.R;
import cn.dallabex.nixan.bean.HomeFragmentServiceBean;
import cn.dallabex.nixan.util.Utils;

import com.bumptech.glide.Glide;

import java.util.List;

public class LessonChoiceCategoriesAdapter extends RecyclerView.Adapter<LessonChoiceCategoriesAdapter.HomeFragmentServiceHolder> {
    private List<HomeFragmentServiceBean> data;
    private Context context;
    private LessonChoiceCategoriesAdapter.ItemClick itemClick;
    public LessonChoiceCategoriesAdapter(List<HomeFragmentServiceBean> data) {this.data = data;}
    public void setItemClick(LessonChoiceCategoriesAdapter.ItemClick itemClick) {this.itemClick = itemClick;}
    //载入布局
    @Override
    public LessonChoiceCategoriesAdapter.HomeFragmentServiceHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Stored for the getDrawable and Glide calls in onBindViewHolder, which always runs after
        // a holder has been created.
        context = parent.getContext();
        // With a null parent, the layout's root layout_width and layout_height attributes are not
        // applied.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.categories_recycler_selector, null);
        return new LessonChoiceCategoriesAdapter.HomeFragmentServiceHolder(view);
    }
    //绑定数据
    @Override
    public void onBindViewHolder(@NonNull LessonChoiceCategoriesAdapter.HomeFragmentServiceHolder holder, int position) {
        // Both branches set the background and the check mark's visibility, so a recycled row
        // never keeps the previous row's selected look.
        if(Utils.teacher_categories_index == position) {
            holder.yes_layout.setBackground(context.getDrawable(R.drawable.mybg));
            holder.yes_img.setImageResource(R.mipmap.pay_yes);
            holder.yes_img.setVisibility(View.VISIBLE);
        } else {
            // The alpha byte is 00, so this color is fully transparent and clears the highlight
            // whatever its other bytes are.
            holder.yes_layout.setBackgroundColor(0x00FF0000);
            holder.yes_img.setVisibility(View.GONE);
        }
        holder.title.setText(data.get(position).getTitle());
        Glide.with(context)
                .load(data.get(position).getImg())
                .centerCrop()
                .placeholder(R.drawable.icon)
                .error(R.drawable.icon)
                .into(holder.img);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {itemClick.onItemClick(position);}
        });
    }
    @Override
    public int getItemCount() {return data.size();}
    class HomeFragmentServiceHolder extends RecyclerView.ViewHolder{
        public ImageView img;
        public TextView title;
        public ImageView yes_img;
        public LinearLayout yes_layout;
        public HomeFragmentServiceHolder(@NonNull View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.homeFragmentSelectorIconImg);
            title = itemView.findViewById(R.id.homeFragmentSelectorServiceName);
            yes_img = itemView.findViewById(R.id.yes_img);
            yes_layout = itemView.findViewById(R.id.yes_layout);
        }
    }
    /**
     * Receives the tapped row's adapter position, which indexes the data list passed to the
     * constructor.
     */
    public interface ItemClick { void onItemClick(int position);}
}
