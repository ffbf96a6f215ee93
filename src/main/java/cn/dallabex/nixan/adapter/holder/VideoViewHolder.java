/*
 * Caches the widget references of one short-video item so binding code finds each view once per
 * holder rather than on every bind. It exposes a TXCloudVideoView player surface, a progress
 * SeekBar, the like, info and share containers, and the text and image views beside them, all as
 * public fields that other code reads and sets directly. The holder itself binds no data and
 * attaches no listeners.
 */
package cn.dallabex.nixan.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.dallabex.nixan.R;
import cn.dallabex.nixan.view.Love;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class VideoViewHolder extends RecyclerView.ViewHolder {
    public TXCloudVideoView videoView;
    public Love love;
    public SeekBar seekBar;
    public ImageView avatar,guanzhuImg,heartImg;
    public LinearLayout heart,info,share;
    public TextView content,fav,comment,category;
    public ImageView playIcon;
    /**
     * Each lookup assumes the layout id points to that widget type; a mismatched layout throws
     * ClassCastException when the holder is created.
     */
    public VideoViewHolder(@NonNull View rootview) {
        super(rootview);
        // findViewById returns null for an id that is absent from the inflated layout, so a field
        // can be null when the holder wraps a layout that lacks that id.
        videoView = rootview.findViewById(R.id.TXCloudVideoView_video_view);
        seekBar = rootview.findViewById(R.id.tagxak_seekbar);
        avatar = rootview.findViewById(R.id.short_video_item_avatar);
        heart = rootview.findViewById(R.id.like_ln_btn);
        info = rootview.findViewById(R.id.info_icon_ln_btn);
        share = rootview.findViewById(R.id.share_ln_btn);
        content = rootview.findViewById(R.id.short_video_item_contentText) ;
        love = rootview.findViewById(R.id.short_video_item_love);
        playIcon = rootview.findViewById(R.id.short_video_item_play_icon);
        fav = rootview.findViewById(R.id.short_video_item_fav);
        comment = rootview.findViewById(R.id.short_video_item_comment);
        category = rootview.findViewById(R.id.short_video_category);
        heartImg = rootview.findViewById(R.id.short_video_item_heart);
        guanzhuImg = rootview.findViewById(R.id.short_video_item_guanzhuImg);
    }
}
