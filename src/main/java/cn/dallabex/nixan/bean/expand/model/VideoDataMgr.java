package cn.dallabex.nixan.bean.expand.model;

/**
 * Hands lists of video information to one listener. Nothing in the app asks it for a list yet;
 * the course screen only detaches its listener when it lets its player go.
 */
public class VideoDataMgr {
    /**
     * Created when the class loads, so every getInstance call returns this same object.
     */
    private static final VideoDataMgr instance = new VideoDataMgr();
    private GetVideoInfoListListener listener;

    /** Told when a list of video information arrives. */
    public interface GetVideoInfoListListener {
    }

    public static VideoDataMgr getInstance() {
        return instance;
    }

    /**
     * Only one listener is held: a new one replaces the old, and null detaches it.
     */
    public void setGetVideoInfoListListener(GetVideoInfoListListener listener) {
        this.listener = listener;
    }
}
