// Stand-in for ijkplayer's IMediaPlayer (the native player can't load here): the members and
// listener interfaces the app's player code uses.
package tv.danmaku.ijk.media.player;

/**
 * ijkplayer's own IMediaPlayer declares many more methods, such as prepareAsync and release.
 */
public interface IMediaPlayer {
    int getVideoWidth();

    int getVideoHeight();

    void start();

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    interface OnBufferingUpdateListener {
        void onBufferingUpdate(IMediaPlayer mp, int percent);
    }

    interface OnErrorListener {
        boolean onError(IMediaPlayer mp, int what, int extra);
    }

    interface OnInfoListener {
        boolean onInfo(IMediaPlayer mp, int what, int extra);
    }
}
