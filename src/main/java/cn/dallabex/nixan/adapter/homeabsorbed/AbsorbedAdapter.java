/*
 * Shows course cards with a cover, title, HTML summary, price and learner count, and sets each
 * card's width from the screen width. Tapping a card checks login status at tap time: a logged-in
 * user goes to CourseDetailActivity with the course id under the "id" extra; anyone else goes to
 * LoginActivity. The context captured when a holder is created is reused for image loading, screen
 * measuring and starting activities.
 */
package cn.dallabex.nixan.adapter.homeabsorbed;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.dallabex.nixan.R;
import cn.dallabex.nixan.activity.CourseDetailActivity;
import cn.dallabex.nixan.activity.LoginActivity;
import cn.dallabex.nixan.bean.HomeAbsorbedBean;
import cn.dallabex.nixan.util.Utils;

import com.bumptech.glide.Glide;

import java.util.List;

public class AbsorbedAdapter extends RecyclerView.Adapter<AbsorbedAdapter.OneAbsorbedHolder> {
    private Context context;
    private List<HomeAbsorbedBean> data;
    public AbsorbedAdapter(List<HomeAbsorbedBean> data){this.data = data;}
    @Override
    public OneAbsorbedHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating against the parent, but without attaching, gives the root real layout params,
        // which onBindViewHolder copies to change only the width.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_one_absorbed_selector, parent, false);
        context = parent.getContext();
        return new OneAbsorbedHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AbsorbedAdapter.OneAbsorbedHolder holder, int position) {
        holder.title.setText(data.get(position).getTitle());
        // The summary is parsed as HTML, so its tags become styled text rather than literal
        // markup.
        holder.summary.setText(Html.fromHtml(data.get(position).getSummary()));
        holder.price.setText("￥" + data.get(position).getAllprice());
        // The views count is shown with a fixed label appended after it.
        holder.views.setText(data.get(position).getViews() + " ئادەم ئۆگەندى");
        Glide.with(context).load(data.get(position).getImg()).placeholder(R.drawable.icon).error(R.drawable.icon).into(holder.icon);
        // Copying the existing params keeps height and margins; only the width is replaced below.
        ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(holder.rootLinear.getLayoutParams());
        int width = Utils.getScreenWidth(context);
        // Widths are raw pixels. On a 1080-pixel-wide screen, positions 0 to 3 get 880 and
        // position 4 onward gets 980.
        if(position < 4){
            width = width - 200;
            layoutParams.width = width;
        } else {
            width = width - 100;
            layoutParams.width = width;
        }
        holder.rootLinear.setLayoutParams(layoutParams);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login status is read on every tap, so logging in or out after the row was bound
                // still takes effect.
                if (Utils.getUserLoginStatus(context)) {
                    Intent intent = new Intent(context, CourseDetailActivity.class);
                    intent.putExtra("id", data.get(position).getId());
                    context.startActivity(intent);
                } else {
                    context.startActivity(new Intent(context, LoginActivity.class));
                }
            }
        });
    }

    @Override
    public int getItemCount() {return data.size();}

    /**
     * Every item reports id 0, so ids cannot tell items apart.
     */
    @Override
    public long getItemId(int position) {return 0;}

    class OneAbsorbedHolder extends RecyclerView.ViewHolder{
        public LinearLayout rootLinear;
        public TextView title,summary,price,views;
        private ImageView icon;
        public OneAbsorbedHolder(@NonNull View itemView) {
            super(itemView);
            rootLinear = itemView.findViewById(R.id.home_one_absorbed_fu_root);
            title = itemView.findViewById(R.id.home_one_absorbed_selector_title);
            icon = itemView.findViewById(R.id.home_one_absorbed_selector_icon);
            summary = itemView.findViewById(R.id.home_one_absorbed_selector_summary);
            price = itemView.findViewById(R.id.home_one_absorbed_selector_price);
            views = itemView.findViewById(R.id.home_one_absorbed_fu_views);
        }
    }
}
