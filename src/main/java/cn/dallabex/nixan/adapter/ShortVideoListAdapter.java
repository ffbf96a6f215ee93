/*
 * Binds short-video pages in a RecyclerView to one player shared across the app, held in
 * ShortVideoVerticalViewPagerFragment.mLivePlayer. onBindViewHolder attaches that player to page 0
 * and hooks its progress events to the seek bar. It also wires the comment, share, like, follow
 * and avatar controls: most report to an OnItemClickListener with a type code, and the avatar
 * opens the author's page. Touches on the love view go through isMultiClick. A double tap likes
 * the video, while a lone tap toggles pause and resume after a 400 ms delay. The adapter shares
 * the static loveClickStatus and playIcon with other code, and it reads the fragment's static
 * flags.
 */
package cn.dallabex.nixan.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import cn.dallabex.nixan.R;
import cn.dallabex.nixan.activity.shortVideoactivitys.ShortVideoPageActivity;
import cn.dallabex.nixan.adapter.holder.VideoViewHolder;
import cn.dallabex.nixan.bean.ShortVideoPlayBen;
import cn.dallabex.nixan.fragment.shortVideofragments.ShortVideoVerticalViewPagerFragment;
import cn.dallabex.nixan.util.Utils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXVodPlayer;

import java.util.ArrayList;
import java.util.List;

public class ShortVideoListAdapter extends RecyclerView.Adapter<VideoViewHolder> {
    /**
     * Held by reference; the like toggles change these beans in place, so the caller's list sees
     * the new counts.
     */
    private List<ShortVideoPlayBen> data;
    /**
     * Set in onCreateViewHolder, which runs before any bind; used for Glide, Utils.getUserID and
     * startActivity.
     */
    private Context context;
    /**
     * Every click handler calls this without a null check, so it must be set before the user taps
     * anything.
     */
    private OnItemClickListener listener;
    /**
     * Times from SystemClock.uptimeMillis of touch events on any page's love view; isMultiClick
     * compares only the last two.
     */
    private List<Long> times = new ArrayList<Long>();
    /**
     * Two touches closer than this many milliseconds count as a double tap, and a lone tap is
     * acted on only after this delay.
     */
    private static int DOUBLE_CLICK_TIME = 400;
    private Handler mHandler = new Handler();
    /**
     * 1 lets a double tap like the video; a double tap sets it to 2 so further quick taps in the
     * same run do nothing. It goes back to 1 when a single tap runs or when a gap exceeds the
     * window.
     */
    public static int loveClickStatus = 1;
    private Runnable singleTap;//单击双击难以区分时，利用延时来区分
    /**
     * Static and overwritten on every bind, so it refers to the holder bound most recently.
     */
    public static ImageView playIcon;//播放图标，单击屏幕暂停播放并显示。再次点击开始播放，隐藏此图标

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public ShortVideoListAdapter(List<ShortVideoPlayBen> data) {
        this.data = data;
    }

    //instantiate a new view
    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Captures the RecyclerView's context for later binds.
        context = parent.getContext();
        // 创建Holder
        return new VideoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.short_video_item, parent, false));
    }

    //return data's size
    @Override
    public int getItemCount() {
        return data.size();
    }

    //Populate data with  view holder.
    @Override
    public void onBindViewHolder(VideoViewHolder holder, int position) {
        // isNewPage is a one-shot flag: the first bind after it is set resets progress and hides
        // the pause icon, then clears it. That bind is the page the player was just put on.
        final boolean playing = ShortVideoVerticalViewPagerFragment.isNewPage;
        if (ShortVideoVerticalViewPagerFragment.isNewPage) {
            holder.seekBar.setProgress(0);
            holder.playIcon.setVisibility(View.GONE);
            ShortVideoVerticalViewPagerFragment.isNewPage = false;
        }
        // Every bind of position 0 attaches the shared player to that page's video view and calls
        // startPlay with its URL.
        if (position == 0) {
            //播放对象绑定到view
            ShortVideoVerticalViewPagerFragment.mLivePlayer.setPlayerView(holder.videoView);
            ShortVideoVerticalViewPagerFragment.mLivePlayer.startPlay(data.get(position).getVideo());
        }
        //播放器回调
        // Only the page the player shows in takes its progress, not a neighbour bound after it.
        if (position == 0 || playing) {
            // Each qualifying bind sets a new listener on the shared player, and that listener
            // writes into this holder's seek bar.
            ShortVideoVerticalViewPagerFragment.mLivePlayer.setVodListener(new ITXVodPlayListener() {
                @Override
                public void onPlayEvent(TXVodPlayer txVodPlayer, int event, Bundle param) {
                    if (event == TXLiveConstants.PLAY_EVT_PLAY_PROGRESS) {//获取播放进度
                        // Progress and duration come from the same event, so the seek bar is in
                        // the player's own units and the drag handler below can pass progress
                        // straight to seek.
                        int currentTime = param.getInt("EVT_PLAY_PROGRESS");
                        //做播放进度显示

                        holder.seekBar.setProgress(currentTime);
                        int totalTime = param.getInt("EVT_PLAY_DURATION");
                        holder.seekBar.setMax(totalTime);

                    }

                }

                @Override
                public void onNetStatus(TXVodPlayer txVodPlayer, Bundle bundle) {

                }
            });
        }


        holder.seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {//拖拽滑动
                    // Only user drags seek; progress set by the player listener arrives with
                    // fromUser false, so it does not feed back into seek.
                    ShortVideoVerticalViewPagerFragment.mLivePlayer.seek(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        //评论按钮
        holder.info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Type 1 sends the video's id.
                listener.onClick(1, data.get(position).getId(), position);
            }
        });
        //分享按钮
        holder.share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Type 2 sends the constant 1 as the id; only the position tells which video it
                // was.
                listener.onClick(2, 1, position);
            }
        });
        //点击视频简介的逻辑
        holder.content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        //视频介绍
        holder.content.setText(data.get(position).getTitle());
        //点击暂停播放的图标
        playIcon = holder.playIcon;
        //单击屏幕暂停和播放，双击屏幕点赞
        holder.love.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                times.add(SystemClock.uptimeMillis());//触屏时间。可根据两次触屏时间算出是否是双击

                // The boolean result is unused, and returning false leaves the touch unconsumed.
                isMultiClick(position, holder);
                return false;
            }
        });


        // isFav of 1 shows the red heart; any other value shows the plain one.
        if (data.get(position).getIsFav() == 1) {
            holder.heartImg.setImageResource(R.mipmap.heart_red);
        } else {
            holder.heartImg.setImageResource(R.mipmap.short_video_heart);
        }
        holder.heart.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Toggles the bean in place and moves its count by one: 12 likes with isFav 0
                // become 13 with isFav 1. The listener gets type 3 for both like and unlike.
                if (data.get(position).getIsFav() == 1) {
                    holder.heartImg.setImageResource(R.mipmap.short_video_heart);
                    data.get(position).setIsFav(0);
                    data.get(position).setShortvideoFav(data.get(position).getShortvideoFav() - 1);
                } else {
                    holder.heartImg.setImageResource(R.mipmap.heart_red);
                    data.get(position).setIsFav(1);
                    data.get(position).setShortvideoFav(data.get(position).getShortvideoFav() + 1);

                }
                holder.fav.setText("" + data.get(position).getShortvideoFav());
                listener.onClick(3, data.get(position).getId(), position);
            }
        });
        //加载头像和分类名称
        Glide.with(context)
                .load(data.get(position).getHeadimgurl())
                .circleCrop()
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(holder.avatar);
        // Joining with an empty string turns the values into text; a null category shows as
        // "null".
        holder.category.setText("" + data.get(position).getCategoryName());

        holder.fav.setText("" + data.get(position).getShortvideoFav());
        holder.comment.setText("" + data.get(position).getShortvideoComment());

        // The viewer's own videos and authors already followed hide the follow button; in all
        // three branches the avatar opens the author's page with their user id.
        if (data.get(position).getUserId() == Utils.getUserID(context)) {
            holder.guanzhuImg.setVisibility(View.GONE);
            holder.avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setClass(view.getContext(), ShortVideoPageActivity.class);
                    intent.putExtra("id", data.get(position).getUserId());
                    context.startActivity(intent);
                }
            });
        } else if (data.get(position).getIsFollow() == 1) {
            holder.guanzhuImg.setVisibility(View.GONE);
            holder.avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, ShortVideoPageActivity.class);
                    intent.putExtra("id", data.get(position).getUserId());
                    context.startActivity(intent);
                }
            });
        } else {
            holder.guanzhuImg.setVisibility(View.VISIBLE);
            holder.avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, ShortVideoPageActivity.class);
                    intent.putExtra("id", data.get(position).getUserId());
                    context.startActivity(intent);
                }
            });
            holder.guanzhuImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The button is hidden at once, but isFollow in the data is not changed, so a
                    // rebind shows it again. The author's id is followed.
                    holder.guanzhuImg.setVisibility(View.GONE);
                    listener.onClick(4, data.get(position).getUserId(), position);
                }
            });
        }


    }

    //双击函数
    private boolean isMultiClick(int position, VideoViewHolder holder) {
        //已记录的按下次数
        int size = times.size();

        // 两次以上的点击
        if (size > 1) {

            // 最后两次点击的时间差
            if (times.get(size - 1) - times.get(size - 2) < DOUBLE_CLICK_TIME) {
                // Touches at 1000 and 1300 ms differ by 300, under 400, so they count as a double
                // tap; touches at 1000 and 1500 differ by 500 and go to the else branch.
                Log.i("TAG", "isMultiClick: 连击");
                // A double tap only likes and never unlikes, and it does so at most once per run
                // of quick taps because the status becomes 2 below.
                if (loveClickStatus == 1) {
                    if (data.get(position).getIsFav() == 0) {
                        holder.heartImg.setImageResource(R.mipmap.heart_red);
                        // The listener runs before the bean is updated, so at that moment it still
                        // sees isFav as 0.
                        listener.onClick(3, data.get(position).getId(), position);
                        data.get(position).setIsFav(1);
                        data.get(position).setShortvideoFav(data.get(position).getShortvideoFav() + 1);
                        holder.fav.setText("" + data.get(position).getShortvideoFav());
                    }
                }
                loveClickStatus = 2;
                // 双击事件
                if (mHandler != null && singleTap != null) {
                    // Cancelling the pending single tap stops the first touch of the pair from
                    // also pausing the video.
                    mHandler.removeCallbacks(singleTap);
                }
                return true; // 执行到这里以后，就不会走下边的逻辑了。
            } else {
                // A slow second touch starts a new run: only its time is kept, and it then falls
                // through to schedule a single tap.
                long now = times.get(size - 1);
                // 留下最后一个点击的时间，重新开始计数
                times.clear();
                times.add(now);
                loveClickStatus = 1;
            }
        }

        // 第一次点击或者时间间隔超过了最长限制，在限制的时间内无下次点击时，才执行单击事件
        // 在DOUBLE_CLICK_TIME后执行，执行以后恢复到最初的状态
        singleTap = new Runnable() {
            @Override
            public void run() {
                // 单击事件
                loveClickStatus = 1;
                // Nothing happens while isPlayScrolling is set, so a tap during a page scroll
                // neither pauses nor resumes.
                if (ShortVideoVerticalViewPagerFragment.mLivePlayer.isPlaying() && !ShortVideoVerticalViewPagerFragment.isPlayScrolling) {
                    ShortVideoVerticalViewPagerFragment.mLivePlayer.pause();
                    holder.playIcon.setVisibility(View.VISIBLE);
                } else if (!ShortVideoVerticalViewPagerFragment.mLivePlayer.isPlaying() && !ShortVideoVerticalViewPagerFragment.isPlayScrolling) {
                    ShortVideoVerticalViewPagerFragment.mLivePlayer.resume();
                    holder.playIcon.setVisibility(View.GONE);
                }


                Log.i("TAG", "run: 单击");
            }
        };
        // The pause or resume runs only if no second touch removes it within the window.
        mHandler.postDelayed(singleTap, DOUBLE_CLICK_TIME);

        return false;
    }

    /**
     * The id depends on the type: the video id for 1 and 3, the constant 1 for 2, and the author's
     * user id for 4.
     */
    public interface OnItemClickListener {
        //参数一 1:评论;2:分享;3:点赞;4:关注
        //参数二 ID
        //参数三 position
        void onClick(int type, int id, int position);
    }

}
