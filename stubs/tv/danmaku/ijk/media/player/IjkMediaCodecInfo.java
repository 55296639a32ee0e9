// Stand-in for ijkplayer's IjkMediaCodecInfo: a platform decoder with a rank, higher for hardware
// decoders (700) than for software (200) or non-standard (100) ones.
package tv.danmaku.ijk.media.player;

import android.media.MediaCodecInfo;

public class IjkMediaCodecInfo {
    public static final int RANK_ACCEPTABLE = 700;
    public static final int RANK_SOFTWARE = 200;
    public static final int RANK_NON_STANDARD = 100;

    public MediaCodecInfo mCodecInfo;
    public int mRank;
    public String mMimeType;

    public static IjkMediaCodecInfo setupCandidate(MediaCodecInfo codecInfo, String mimeType) {
        if (codecInfo == null || codecInfo.getName() == null) return null;
        String name = codecInfo.getName().toLowerCase(java.util.Locale.US);
        IjkMediaCodecInfo candidate = new IjkMediaCodecInfo();
        candidate.mCodecInfo = codecInfo;
        candidate.mMimeType = mimeType;
        // ijkplayer ranks more finely, giving known hardware vendors' decoders ranks above 700.
        if (!name.startsWith("omx.") && !name.startsWith("c2.")) candidate.mRank = RANK_NON_STANDARD;
        else if (name.startsWith("omx.google.") || name.startsWith("c2.android.") || name.startsWith("omx.ffmpeg.")) candidate.mRank = RANK_SOFTWARE;
        else candidate.mRank = RANK_ACCEPTABLE;
        return candidate;
    }

    /**
     * Empty here, while ijkplayer's version logs the decoder's supported profile levels.
     */
    public void dumpProfileLevels(String mimeType) {}
}
