/*
 * Holds the edit text, index text and image views of one banner row, found by ID once when the row
 * is created, so EditClassTeacherBannerAdapter can bind them without looking them up again.
 */
package cn.dallabex.nixan.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.dallabex.nixan.R;

class EditClassTeacherBannerHolder extends RecyclerView.ViewHolder {

    public TextView editText;

    public TextView countText;

    public ImageView img;

    public EditClassTeacherBannerHolder(@NonNull View itemView) {
        super(itemView);
        editText = itemView.findViewById(R.id.edit_class_teacher_banner_editImgText);
        countText = itemView.findViewById(R.id.edit_class_teacher_banner_countText);
        img = itemView.findViewById(R.id.edit_class_teacher_banner_img);
    }
}
