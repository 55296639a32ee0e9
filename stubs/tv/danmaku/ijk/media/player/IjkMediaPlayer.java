// Stand-in for ijkplayer's IjkMediaPlayer (a native video player that can't load here): a player
// that shows no frames. prepareAsync reports prepared (posted to the main looper); start and pause
// keep the playing state; size, duration and position are 0; a non-looping start completes at
// once. Options, surface, volume and logging are accepted and ignored.
package tv.danmaku.ijk.media.player;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

public class IjkMediaPlayer implements IMediaPlayer {
    public static final int IJK_LOG_WARN = 5;
    public static final int OPT_CATEGORY_FORMAT = 1;
    public static final int OPT_CATEGORY_CODEC = 2;
    public static final int OPT_CATEGORY_PLAYER = 4;

    private final Handler main = new Handler(Looper.getMainLooper());
    private String dataSource;
    private boolean playing;
    private boolean looping;
    private OnPreparedListener onPrepared;
    private OnCompletionListener onCompletion;

    public interface OnMediaCodecSelectListener {
        String onMediaCodecSelect(IMediaPlayer mp, String mimeType, int profile, int level);
    }

    public interface OnNativeInvokeListener {
        boolean onNativeInvoke(int what, Bundle args);
    }

    public static void native_setLogLevel(int level) {}

    public void setLogEnabled(boolean enable) {}

    public void setSpeed(float speed) {}

    public void setOption(int category, String name, long value) {}

    public void setOption(int category, String name, String value) {}

    public void setSurface(Surface surface) {}

    public void setVolume(float left, float right) {}

    public void setDataSource(String path) { dataSource = path; }

    public String getDataSource() { return dataSource; }

    public void setLooping(boolean looping) { this.looping = looping; }

    public boolean isLooping() { return looping; }

    public void prepareAsync() {
        main.post(() -> {
            if (onPrepared != null) onPrepared.onPrepared(this);
        });
    }

    @Override
    public void start() {
        playing = true;
        main.post(() -> {
            // A pause or setLooping(true) before this posted task runs cancels the completion,
            // while ijkplayer completes only when the stream really ends.
            if (looping || !playing) return;
            playing = false;
            if (onCompletion != null) onCompletion.onCompletion(this);
        });
    }

    public void pause() { playing = false; }

    public boolean isPlaying() { return playing; }

    public void reset() {
        playing = false;
        dataSource = null;
    }

    public void release() {
        reset();
        onPrepared = null;
        onCompletion = null;
    }

    @Override
    public int getVideoWidth() { return 0; }

    @Override
    public int getVideoHeight() { return 0; }

    public long getDuration() { return 0; }

    public long getCurrentPosition() { return 0; }

    public void setOnPreparedListener(OnPreparedListener listener) { onPrepared = listener; }

    public void setOnCompletionListener(OnCompletionListener listener) { onCompletion = listener; }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {}

    /**
     * The error, info and buffering listeners are dropped, so those callbacks never fire here,
     * while ijkplayer calls them from playback events.
     */
    public void setOnErrorListener(OnErrorListener listener) {}

    public void setOnInfoListener(OnInfoListener listener) {}

    public void setOnMediaCodecSelectListener(OnMediaCodecSelectListener listener) {}

    public void setOnNativeInvokeListener(OnNativeInvokeListener listener) {}
}
