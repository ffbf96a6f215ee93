/*
 * RecyclerView adapter that shows a list of image URLs as numbered banner slots. Each bound row
 * shows its 1-based index and loads its image with Glide. Tapping the row's edit text reports that
 * same 1-based slot to the listener set through setOnItemClickListener. The Context used for Glide
 * is taken in onCreateViewHolder, so binding relies on RecyclerView creating a holder before
 * binding it.
 */
package cn.dallabex.nixan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.dallabex.nixan.R;

import com.bumptech.glide.Glide;

import java.util.List;

public class EditClassTeacherBannerAdapter extends RecyclerView.Adapter<EditClassTeacherBannerHolder> {

    private OnItemClickListener listener;
    private List<String> data;
    private Context context;

    // 点击事件
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
    // 点击事件

    public EditClassTeacherBannerAdapter(List<String> data) {
        this.data = data;
    }

    @Override
    public EditClassTeacherBannerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Kept for the Glide call in onBindViewHolder; it comes from the parent RecyclerView
        // rather than from the constructor.
        context = parent.getContext();
        return new EditClassTeacherBannerHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.edit_class_teacher_banner, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull EditClassTeacherBannerHolder holder, int position) {
        // Shows a 1-based index, for example position 0 displays "1"; the empty string turns the
        // int into text.
        holder.countText.setText((position + 1) + "");
        Glide.with(context).load(data.get(position)).placeholder(R.mipmap.me_fragment_bg)
                .error(R.mipmap.me_fragment_bg).centerCrop().into(holder.img);
        holder.editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A listener must be set before any tap. The slot is 1-based to match the visible
                // number, so the third row reports 3.
                listener.onClick(position + 1);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    // 点击的接口
    public interface OnItemClickListener {
        void onClick(int slot);
    }
    // 点击的接口
}
