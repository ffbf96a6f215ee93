/*
 * Caches the title and image views of one live row, found by ID once when HomeLiveAdapter creates
 * the holder.
 */
package cn.dallabex.nixan.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.dallabex.nixan.R;

class HomeLiveHolder extends RecyclerView.ViewHolder {
    public TextView name;
    public ImageView img;

    public HomeLiveHolder(@NonNull View itemView) {
        super(itemView);
        name = itemView.findViewById(R.id.user_name);
        img = itemView.findViewById(R.id.all_live_img);
    }
}
