/*
 * Plays one audio source at a time through a single static MediaPlayer and mirrors its state onto
 * static views of BookPlayer, BookListeningActivity and MainActivity. onStartCommand reads the
 * "data" address and an "action". "newPlay" releases any current player and builds a fresh one,
 * while "play" builds one if none exists and otherwise toggles between pause and resume. Player
 * work is posted to the main looper. Once the player is prepared, playback starts, the controls
 * are re-enabled, a background thread pushes progress every 500 ms, and the floating bar appears
 * after a second. Audio focus gains and losses call back into play() and pause().
 */
package cn.dallabex.nixan.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.NonNull;

import cn.dallabex.nixan.R;
import cn.dallabex.nixan.activity.BookListeningActivity;
import cn.dallabex.nixan.activity.BookPlayer;
import cn.dallabex.nixan.activity.MainActivity;
import cn.dallabex.nixan.bean.NowPlayList;
import cn.dallabex.nixan.util.Utils;

import com.bumptech.glide.Glide;

import java.io.IOException;

public class MusicService extends Service {

    /**
     * Static and replaced on every play() call. Its messages only request audio focus again.
     */
    public static Handler audioFocusHandler;

    //媒体播放器对象
    public static MediaPlayer mediaPlayer;

    /**
     * Shared by all instances. listenerAudio requests focus through it and stop releases it.
     */
    private static AudioFocusManager audioFocusManager =new AudioFocusManager();
    //传递过来的资源ID
    public static int audioID=0;
    /**
     * Set together with audioID from a "newPlay" intent's extras; each is 0 when its extra is
     * missing.
     */
    public static int mID=0;
    //传递过来的播放数据，即播放地址
    private String data="默认数据";

    /**
     * Cleared by each "play" action and set only by "twoOpen". While it is false, play() pauses a
     * playing player; while it is true, play() takes the resume branch instead.
     */
    private boolean isStarted=false;
    /**
     * Set while a new player is being built. "newPlay" clears it, and so does a source that cannot
     * be set or prepared.
     */
    private boolean isInPlayerThread=false;
    /**
     * Set through the bound service and read from the progress thread, which skips it while it is
     * null.
     */
    private Callback callback=null;
    //播放进度回调
    public interface Callback{
        void myCallBack(String resString, long currentNum);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind returns a new Binder, whose getService gives clients this instance so they can
        // set the progress callback.
        return new Binder();
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if(intent!=null) {
            // Every start intent overwrites this, with null when it carries no "data" extra. The
            // address is only used when a new player is built.
            data=intent.getStringExtra("data");
            String actionString = intent.getStringExtra("action");
            // Every start intent must carry an "action" extra, since it is compared without a null
            // check.
            if (actionString.equals("play")){
                isStarted=false;
                play();
            }

            else if (actionString.equals("newPlay")){
                isInPlayerThread=false;
                audioID=intent.getIntExtra("audioID",0);
                mID=intent.getIntExtra("mID",0);
                // The old player is released and then nulled, so play() takes the branch that
                // builds a new player from the new address.
                if (mediaPlayer != null) {
                    //销毁媒体播放
                    mediaPlayer.release();
                }
                mediaPlayer = null;
                play();

            }

            // Checked separately from the chain above. It only marks the service as started and
            // begins no playback.
            if(actionString.equals("twoOpen")) {
                isStarted = true;
            }
        }
        // The default return makes the service sticky, which is how a restarted service can
        // receive the null intent handled above.
        return super.onStartCommand(intent, flags, startId);
    }

    private void play() {
        // Rebuilt on every call with the looper of the calling thread. Its only job is to request
        // focus again when a message arrives.
        audioFocusHandler = new Handler(Looper.myLooper()) {
            @SuppressLint("SetTextI18n")
            @Override
            public void handleMessage(@NonNull Message msg) {
                listenerAudio();
            }
        };

        // All player work runs on the main looper, so the player's listeners are delivered there
        // too and can touch the views directly.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mediaPlayer == null) {
                    mediaPlayer = new MediaPlayer();
                    // The three navigation controls stay disabled from here until onPrepared, so
                    // the user cannot skip while the source loads.
                    isInPlayerThread = true;
                    if (BookPlayer.nextMusicBtn != null) {
                        BookPlayer.nextMusicBtn.setEnabled(false);
                    }
                    if (BookPlayer.preMusicBtn != null) {
                        BookPlayer.preMusicBtn.setEnabled(false);
                    }
                    if (BookListeningActivity.bottomPlayerView != null) {
                        BookListeningActivity.bottomPlayerView.setEnabled(false);
                    }




                    try {
                        //设置要播放的音频，例如网址
                        mediaPlayer.setDataSource(data);
                        // Prepared in the background; onPrepared then starts it on this thread.
                        mediaPlayer.prepareAsync();
                        // Setting this after prepareAsync still catches the event, because the
                        // player posts it to this looper, which cannot run it until this runnable
                        // returns.
                        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                mp.start();
                                //获取音频总时间
                                if (BookPlayer.seekBar != null) {
                                    // The seek bar's range is the duration in milliseconds, the
                                    // same unit as the positions the progress thread writes.
                                    BookPlayer.seekBar.setMax(mp.getDuration());
                                }
                                if (BookPlayer.countTime != null) {
                                    BookPlayer.countTime.setText(Utils.formatTime("mm:ss", mp.getDuration()));
                                }

                                if (BookPlayer.playBtn != null) {
                                    BookPlayer.playBtn.setImageResource(R.mipmap.pause_icon);
                                }

                                if (BookListeningActivity.playImg != null) {
                                    BookListeningActivity.playImg.setImageResource(R.mipmap.pause_icon);
                                }

                                if (BookListeningActivity.bottomPlayerView != null) {
                                    BookListeningActivity.bottomPlayerView.setEnabled(true);
                                }
                                if (BookPlayer.nextMusicBtn != null) {
                                    BookPlayer.nextMusicBtn.setEnabled(true);
                                }
                                if (BookPlayer.preMusicBtn != null) {
                                    BookPlayer.preMusicBtn.setEnabled(true);
                                }

                                stopLoading();
                                // Started only after start(), because its loop ends as soon as
                                // isPlaying() is false.
                                serviceAsyncData();
                                showPlayWindow.sendEmptyMessageDelayed(0,1000);

                            }
                        });
                        // A source that cannot be prepared or stops on a network error leaves no
                        // player behind, so the next play() builds a new one instead of starting it,
                        // nor the main screen's bar, whose play icon sends no source.
                        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                            @Override
                            public boolean onError(MediaPlayer mp, int what, int extra) {
                                mp.release();
                                mediaPlayer = null;
                                isInPlayerThread = false;
                                pauseWindow.sendEmptyMessage(0);
                                // Returning true marks the error as handled, so the completion
                                // listener is not called for it.
                                return true;
                            }
                        });

                    } catch (IOException e) {
                        e.printStackTrace();
                        // Nor does a source that cannot be set.
                        mediaPlayer.release();
                        mediaPlayer = null;
                        isInPlayerThread = false;
                        return;
                    }finally {

                        // finally runs even on the return above, so focus is requested whether or
                        // not the source could be set.
                        listenerAudio();
                    }
                } else {
                    // Example: a "play" intent while audio plays clears isStarted, so this branch
                    // pauses; the same intent while paused takes the else branch and resumes.
                    if (mediaPlayer.isPlaying() && !isStarted) {
                        Log.i("TAG", "play: 已暂停");
                        pause();
                        // The floating bar is hidden one second after pausing, the same delay used
                        // when showing it.
                        pauseWindow.sendEmptyMessageDelayed(0,1000);
                    } else {
                        Log.i("TAG", "play: 已播放");
                        //悬浮窗部分
                        showPlayWindow.sendEmptyMessageDelayed(0,1000);

                        //两个按钮同步
                        if (BookPlayer.playBtn != null) {
                            BookPlayer.playBtn.setImageResource(R.mipmap.pause_icon);
                        }
                        if (BookListeningActivity.playImg != null) {
                            BookListeningActivity.playImg.setImageResource(R.mipmap.pause_icon);
                        }
                        mediaPlayer.start();


                        // As above, this runs only after start(), or the loop would exit on its
                        // first check.
                        serviceAsyncData();

                    }

                    listenerAudio();
                }


                //网络加载监听器
                mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override

                    public boolean onInfo(MediaPlayer mp, int what, int extra) {

                        // Reached only with a live player, because the path for a source that
                        // could not be set returned above. Buffering start and end toggle the
                        // loading spinners on both screens, and returning false reports the event
                        // as not handled.
                        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                            loadingData();
                        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                            stopLoading();
                        }
                        return false;
                    }
                });

                //播放完成监听器
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        Log.i("TAG", "onCompletion: 播放完毕");


                    }
                });
            }
        });



    }



    /**
     * Jumps to startTime milliseconds. Callers must use it only while a player exists, because it
     * calls the static player directly.
     */
    public static void seekbar(int startTime){
        mediaPlayer.seekTo(startTime);
    }

    /*播放暂停*/
    private void pause(){
        // Does nothing unless audio is playing, so the icons change only when a pause really
        // happens.
        if (mediaPlayer!=null&&mediaPlayer.isPlaying()){
            mediaPlayer.pause();
            if (BookPlayer.playBtn!=null) {
                BookPlayer.playBtn.setImageResource(R.mipmap.play_icon);
            }
            if (BookListeningActivity.playImg != null) {
                BookListeningActivity.playImg.setImageResource(R.mipmap.play_icon);
            }
        }
    }
    private void stop(){
        if (mediaPlayer!=null){
            // Stops, resets and releases the player, then nulls it so a later play() builds a new
            // one, and then gives up audio focus. With no player, focus is left as it is.
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer=null;
            audioFocusManager.releaseTheAudioFocus();
        }
    }

    @Override
    public void onDestroy() {
        // Frees the static player and audio focus when the service ends.
        stop();
        super.onDestroy();
    }

    public void setCallback(Callback back){
        this.callback=back;
    }

    public Callback getCallback() {
        return callback;
    }


    public class Binder extends android.os.Binder {
        public MusicService getService() {
            return MusicService.this;
        }

        /**
         * Replaces the address that the next newly built player will load.
         */
        void setData(String str){
            data=str;
        }
    }

    /**
     * Created on the thread that builds the service, the main thread, so its messages run where
     * the views live.
     */
    private Handler showPlayWindow =new Handler(){
        @SuppressLint("SetTextI18n")
        @Override
        public void handleMessage(@NonNull Message msg) {
            //显示悬浮窗
            NowPlayList nowPlayAudio = Utils.getNowPlayAudio(getApplicationContext());
            // Reads the now-playing item through Utils and uses its icon as the cover in the
            // floating bar.
            if (MainActivity.suspensionLinear != null) {
                MainActivity.suspensionLinear.setVisibility(View.VISIBLE);
            }
            if (MainActivity.coverImg != null) {
                Glide.with(getApplicationContext()).load(nowPlayAudio.getIcon()).centerCrop().into(MainActivity.coverImg);
            }
            if (MainActivity.playImg != null) {
                MainActivity.playImg.setImageResource(R.mipmap.suspension_pause_icon);
            }
        }
    };
    //播放期间每500毫秒同步一次进度
    private void serviceAsyncData() {
        // Each call starts one thread that lives until playback stops. Example: during 10 s of
        // playback it sends about 20 updates, one every 500 ms.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    while (mediaPlayer.isPlaying()){
                        long currentNum = mediaPlayer.getCurrentPosition();
                        if (callback!=null) {
                            // The position is read again here, so the string and the number can
                            // differ by a few milliseconds.
                            callback.myCallBack(currentNum+"", mediaPlayer.getCurrentPosition());

                        }
                        if (BookPlayer.seekBar!=null) {
                            BookPlayer.seekBar.setProgress(mediaPlayer.getCurrentPosition());
                        }
                        Thread.sleep(500);
                    }
                }catch (Exception e){
                    // Any exception, such as the player being released mid-loop, ends the thread
                    // after its trace is printed.
                    e.printStackTrace();
                }
            }
        }).start();
    }


    //隐藏悬浮窗
    private Handler pauseWindow =new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            // Only the floating bar is hidden; player state is left untouched.
            if (MainActivity.suspensionLinear!=null)
                MainActivity.suspensionLinear.setVisibility(View.GONE);
        }
    };

    //加载效果
    private void loadingData() {
        // One animation instance is shared by the spinners on both screens.
        Animation rotatingAnimation = AnimationUtils.loadAnimation(MusicService.this, R.anim.rotating);
        if (BookPlayer.playLoadingImg != null) {
            BookPlayer.playLoadingImg.setAnimation(rotatingAnimation);
        }
        if (BookPlayer.playBtn != null) {
            BookPlayer.playBtn.setVisibility(View.GONE);
        }
        if (BookPlayer.loadingRel != null) {
            BookPlayer.loadingRel.setVisibility(View.VISIBLE);
        }

        // The listening screen swaps its whole play button area for the loading area.
        if (BookListeningActivity.playImgRel != null) {
            BookListeningActivity.playImgRel.setVisibility(View.GONE);
        }
        if (BookListeningActivity.loadingImg != null) {
            BookListeningActivity.loadingImg.setAnimation(rotatingAnimation);
        }
        if (BookListeningActivity.loadingRel != null) {
            BookListeningActivity.loadingRel.setVisibility(View.VISIBLE);
        }
    }

    //停止加载
    private void stopLoading() {
        // Undoes loadingData on both screens and also makes the listening screen's play image
        // visible.
        if (BookPlayer.playLoadingImg != null) {
            BookPlayer.playLoadingImg.clearAnimation();
        }
        if (BookPlayer.playBtn != null) {
            BookPlayer.playBtn.setVisibility(View.VISIBLE);
        }
        if (BookPlayer.loadingRel != null) {
            BookPlayer.loadingRel.setVisibility(View.GONE);
        }
        if (BookListeningActivity.playImg != null) {
            BookListeningActivity.playImg.setVisibility(View.VISIBLE);
        }
        if (BookListeningActivity.playImgRel != null) {
            BookListeningActivity.playImgRel.setVisibility(View.VISIBLE);
        }
        if (BookListeningActivity.loadingImg != null) {
            BookListeningActivity.loadingImg.clearAnimation();
        }
        if (BookListeningActivity.loadingRel != null) {
            BookListeningActivity.loadingRel.setVisibility(View.GONE);
        }

    }

    private void listenerAudio(){
        // The gain callback re-enters play(), which builds, toggles or resumes depending on the
        // player and isStarted. The loss callback only pauses.
        if (audioFocusManager!=null){
            audioFocusManager.requestTheAudioFocus(new AudioFocusManager.AudioListener() {
                @Override
                public void start() {
                    //获取焦点
                    play();
                }

                @Override
                public void audioPause() {
                    //失去焦点
                    pause();
                }
            });
        }
    }
}
