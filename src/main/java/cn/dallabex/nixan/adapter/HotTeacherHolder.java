/*
 * Caches one teacher row's name text, content text and avatar image, found by ID once when the
 * holder is created, so binding can set them directly.
 */
package cn.dallabex.nixan.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.dallabex.nixan.R;

class HotTeacherHolder extends RecyclerView.ViewHolder {

    public TextView name;
    public TextView content;
    public ImageView avatar;

    public HotTeacherHolder(@NonNull View itemView) {
        super(itemView);
        name = itemView.findViewById(R.id.teacher_fragment_name_text);
        content = itemView.findViewById(R.id.teacher_fragment_content_text);
        avatar = itemView.findViewById(R.id.teacher_fragment_name_img);
    }

}
