/*
 * RecyclerView adapter for a set of audio-list type titles, where the entry at the static
 * Utils.current_index is drawn as selected and taps are reported by position through an optional
 * OnItemClickListener. onCreateViewHolder builds the holder and stores the parent's Context, which
 * onBindViewHolder then uses for text colours. The selection index lives outside the adapter, so
 * callers change it and then notify the adapter to repaint.
 */
package cn.dallabex.nixan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.dallabex.nixan.R;
import cn.dallabex.nixan.bean.AudioListTypeBean;
import cn.dallabex.nixan.util.Utils;

import java.util.List;

public class AudioListTypeRecyclerAdapter extends RecyclerView.Adapter<AudioListTypeRecyclerAdapter.AudioListTypeRecyclerHolder> {
    /**
     * Optional; while it is null, taps on rows do nothing.
     */
    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    private List<AudioListTypeBean> data;

    public AudioListTypeRecyclerAdapter(List<AudioListTypeBean> data) {
        this.data = data;
    }

    @Override
    public AudioListTypeRecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.audio_list_type_selector, null);
        AudioListTypeRecyclerHolder holder = new AudioListTypeRecyclerHolder(view);
        // Saved here because onBindViewHolder needs a Context for getColor and receives none;
        // RecyclerView creates a holder before binding it, so context is set by the time it is
        // read.
        context = parent.getContext();
        return holder;
    }

    private Context context;

    class AudioListTypeRecyclerHolder extends RecyclerView.ViewHolder {
        public TextView title;

        public AudioListTypeRecyclerHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.audio_list_type_selector_title);
        }
    }

    @Override
    public void onBindViewHolder(AudioListTypeRecyclerHolder holder, final int position) {
        // The click handler is replaced on each bind and reports the position this bind received,
        // so the number passed on is the row's position at bind time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onClick(position);
                }
            }
        });

        holder.title.setText(data.get(position).getTitle());

        // Both branches set background and text colour, so a reused holder shows only the state of
        // its current position.
        if (Utils.current_index == position) {
            holder.title.setBackgroundResource(R.drawable.audio_list_selector_bg_selected);
            holder.title.setTextColor(context.getColor(R.color.white));
        } else {
            holder.title.setBackgroundResource(R.drawable.audio_list_selector_bg_normal);
            holder.title.setTextColor(context.getColor(R.color.black));
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Callback for row taps, given the adapter position of the tapped row.
     */
    public interface OnItemClickListener {
        void onClick(int position);
    }
}
