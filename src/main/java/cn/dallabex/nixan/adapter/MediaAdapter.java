/*
 * Shows the picked media as thumbnails, followed by a single add cell while fewer than the maximum
 * are held: nine for type 1, one for any other type. Tapping the add cell writes this adapter's
 * type into the static ReleaseQuestionActivity.releaseQuestionType before calling the listener, so
 * the field is already set when the listener runs. The delete button on a thumbnail removes that
 * entry in place and redraws the whole grid.
 */
package cn.dallabex.nixan.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.guoxiaoxing.phoenix.core.model.MediaEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import cn.dallabex.nixan.R;
import cn.dallabex.nixan.activity.ReleaseQuestionActivity;

/**
 * Picked images (type 1, up to 9) or the picked video (type 2, one) with an add cell after them.
 * The add cell tells ReleaseQuestionActivity which kind is being picked; deleting removes from the
 * list the activity handed over with setData.
 */
public class MediaAdapter extends RecyclerView.Adapter<MediaAdapter.MediaHolder> {

    public interface OnAddMediaListener {
        void onaddMedia();
    }

    private OnAddMediaListener listener;
    private int type;
    /**
     * Starts empty, so a fresh adapter shows only the add cell.
     */
    private List<MediaEntity> data = new ArrayList<>();

    public MediaAdapter(OnAddMediaListener listener, int type) {
        this.listener = listener;
        this.type = type;
    }

    public List<MediaEntity> getData() {
        return data;
    }

    /**
     * Keeps the caller's list rather than a copy, so deletes made here also change the list the
     * caller holds and that getData returns.
     */
    public void setData(List<MediaEntity> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    private int max() {
        // Any type other than 1, not just 2, is capped at one item.
        return type == 1 ? 9 : 1;
    }

    @Override
    public int getItemCount() {
        // Example: type 1 with 4 items gives 5 rows (4 thumbnails plus the add cell); with 9 items
        // the add cell is dropped and the count stays 9.
        return data.size() < max() ? data.size() + 1 : data.size();
    }

    @Override
    public MediaHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MediaHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.release_question_media_item, parent, false));
    }

    @Override
    public void onBindViewHolder(MediaHolder holder, int position) {
        // The add cell is the row just past the data, and it exists only when data.size() < max(),
        // matching getItemCount.
        if (position == data.size()) {
            holder.img.setImageResource(R.drawable.ic_add_media);
            holder.delete.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ReleaseQuestionActivity.releaseQuestionType = type;
                    listener.onaddMedia();
                }
            });
            return;
        }
        Glide.with(holder.img).load(new File(data.get(position).getFinalPath())).centerCrop().into(holder.img);
        holder.delete.setVisibility(View.VISIBLE);
        // A recycled holder may still carry the add cell's click listener, so it is cleared for
        // media rows.
        holder.itemView.setOnClickListener(null);
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time rather than taken from the bound position,
                // since earlier deletes shift rows; -1 and out-of-range values are ignored.
                int at = holder.getAdapterPosition();
                if (at >= 0 && at < data.size()) {
                    data.remove(at);
                    // A full refresh also brings the add cell back when a removal drops the count
                    // below the maximum.
                    notifyDataSetChanged();
                }
            }
        });
    }

    static class MediaHolder extends RecyclerView.ViewHolder {
        ImageView img;
        TextView delete;

        MediaHolder(View view) {
            super(view);
            img = view.findViewById(R.id.release_question_media_img);
            delete = view.findViewById(R.id.release_question_media_delete);
        }
    }
}
