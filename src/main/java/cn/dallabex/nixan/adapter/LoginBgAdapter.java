package cn.dallabex.nixan.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.dallabex.nixan.R;

/**
 * The endless background behind the phone screens: background images repeat one after another,
 * and the count is so large that a slow scroll toward its far end never runs out.
 */
public class LoginBgAdapter extends RecyclerView.Adapter<LoginBgAdapter.BgHolder> {
    private static final int[] IMAGES = {R.drawable.binding_phone_bg_one, R.drawable.binding_phone_bg_two};
    private final Context context;

    public LoginBgAdapter(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public BgHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView img = new ImageView(context);
        img.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Each image takes half the parent's height, so two fill one screen. Before layout the
        // parent's height is 0, and a fixed 400 pixels is used instead.
        img.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, parent.getHeight() > 0 ? parent.getHeight() / 2 : 400));
        return new BgHolder(img);
    }

    /**
     * The modulo cycles the images: with two images, position 5 shows IMAGES[1].
     */
    @Override
    public void onBindViewHolder(@NonNull BgHolder holder, int position) {
        ((ImageView) holder.itemView).setImageResource(IMAGES[position % IMAGES.length]);
    }

    @Override
    public int getItemCount() {
        // The count is the largest int, so the list never reaches an end in practice.
        return Integer.MAX_VALUE;
    }

    static class BgHolder extends RecyclerView.ViewHolder {
        BgHolder(ImageView itemView) {
            super(itemView);
        }
    }
}
