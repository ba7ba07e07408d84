/*
 * Callback contract for one cast's playback: start, pause, resume, stop, completion, seek, volume,
 * video size, resolution and position updates, plus onError for errors or notices given as an int
 * and a message. The interface also carries many int constants, which are implicitly public static
 * final. Most of them are deprecated LEGACY_ names, and several of those share their value with a
 * non-deprecated constant elsewhere in the interface.
 */
package com.hpplay.sdk.source.callback;

/**
 * 播放回调
 */
public interface CastListener {
    /**
     * 开始播放
     */
    void onStart();

    /**
     * 音量事件变化回调
     *
     * @param percent 音量
     */
    void onVolumeChanged(float percent);

    /**
     * seek 事件变化回调
     *
     * @param second 进度
     */
    void onSeek(int second);

    /**
     * 播放完成
     */
    void onComplete();

    /**
     * 播放中的错误或提示
     *
     * @param what    类型
     * @param message 消息
     */
    void onError(int what, String message);

    /**
     * 视频大小回调
     *
     * @param width  宽
     * @param height 高
     */
    void onSizeChanged(int width, int height);

    /**
     * 播放进度回调
     *
     * @param duration 总时长
     * @param position 当前进度
     */
    void onPositionChanged(long duration, long position);

    /**
     * 播放停止
     */
    void onStop();

    /**
     * 视频分辨率回调
     *
     * @param width  宽
     * @param height 高
     */
    void onResolutionChanged(int width, int height);

    /**
     * 视频暂停
     */
    void onPause();

    /**
     * 视频恢复播放
     */
    void onResume();

    /**
     * Each ERROR_ constant in this group except 211050 to 211052 has the same value as a
     * deprecated LEGACY_ twin, for example ERROR_211000 and LEGACY_211000, so a switch can use
     * only one name of each pair as a case label.
     */
    int ERROR_210011 = 210011;
    int ERROR_211000 = 211000;
    int ERROR_211010 = 211010;
    int ERROR_211001 = 211001;
    int ERROR_211002 = 211002;
    int ERROR_211004 = 211004;
    int ERROR_211050 = 211050;
    int ERROR_211051 = 211051;
    int ERROR_211052 = 211052;
    /**
     * CODE_101 and CODE_16 have no deprecated twin with the same value.
     */
    int CODE_101 = 101;
    int CODE_16 = 16;
    /**
     * Referencing a deprecated constant compiles with a warning, and because these are
     * compile-time constants their values are inlined into calling code, so editing a value here
     * does not reach callers that were already compiled.
     */
    @Deprecated
    int LEGACY_NEG1 = -1;
    @Deprecated
    int LEGACY_NEG2 = -2;
    @Deprecated
    int LEGACY_210000 = 210000;
    @Deprecated
    int LEGACY_210004 = 210004;
    @Deprecated
    int LEGACY_210010 = 210010;
    @Deprecated
    int LEGACY_210011 = 210011;
    @Deprecated
    int LEGACY_211000 = 211000;
    @Deprecated
    int LEGACY_211001 = 211001;
    @Deprecated
    int LEGACY_211002 = 211002;
    @Deprecated
    int LEGACY_211004 = 211004;
    @Deprecated
    int LEGACY_211010 = 211010;
    @Deprecated
    int LEGACY_211026 = 211026;

    /**
     * LEGACY_ZERO holds the same value as STATUS_ZERO, and LEGACY_ONE holds the same value as
     * LEGACY_ONE_B.
     */
    @Deprecated
    int LEGACY_ZERO = 0;
    @Deprecated
    int LEGACY_ONE = 1;
    @Deprecated
    int LEGACY_210001 = 210001;
    @Deprecated
    int LEGACY_211024 = 211024;

    @Deprecated
    int LEGACY_211025 = 211025;

    @Deprecated
    int LEGACY_211037 = 211037;
    @Deprecated
    int LEGACY_211038 = 211038;
    @Deprecated
    int LEGACY_211039 = 211039;
    @Deprecated
    int LEGACY_211027 = 211027;
    @Deprecated
    int LEGACY_211033 = 211033;
    @Deprecated
    int LEGACY_211034 = 211034;
    @Deprecated
    int LEGACY_211035 = 211035;
    @Deprecated
    int LEGACY_211036 = 211036;
    /**
     * This has the same value as LEGACY_NEG1 and STATUS_NEG1, so a comparison against any one of
     * the three matches all three.
     */
    @Deprecated
    int LEGACY_NEG1_B = -1;
    @Deprecated
    int LEGACY_ONE_B = 1;
    /**
     * This run of small values goes 2 to 9, then 12 to 15, then 20 and 21, so 10, 11 and 16 to 19
     * have no LEGACY_ name.
     */
    @Deprecated
    int LEGACY_TWO = 2;
    @Deprecated
    int LEGACY_THREE = 3;
    @Deprecated
    int LEGACY_FOUR = 4;
    @Deprecated
    int LEGACY_FIVE = 5;
    @Deprecated
    int LEGACY_SIX = 6;
    @Deprecated
    int LEGACY_SEVEN = 7;
    @Deprecated
    int LEGACY_EIGHT = 8;
    @Deprecated
    int LEGACY_NINE = 9;
    @Deprecated
    int LEGACY_TWELVE = 12;
    @Deprecated
    int LEGACY_THIRTEEN = 13;
    @Deprecated
    int LEGACY_FOURTEEN = 14;
    @Deprecated
    int LEGACY_FIFTEEN = 15;
    @Deprecated
    int LEGACY_TWENTY = 20;
    @Deprecated
    int LEGACY_TWENTY_ONE = 21;
    @Deprecated
    int LEGACY_210002 = 210002;
    @Deprecated
    int LEGACY_210003 = 210003;
    @Deprecated
    int LEGACY_210012 = 210012;
    @Deprecated
    int LEGACY_210013 = 210013;
    @Deprecated
    int LEGACY_211005 = 211005;
    @Deprecated
    int LEGACY_210020 = 210020;
    @Deprecated
    int LEGACY_210030 = 210030;
    @Deprecated
    int LEGACY_210040 = 210040;
    @Deprecated
    int LEGACY_211003 = 211003;
    @Deprecated
    int LEGACY_211015 = 211015;
    @Deprecated
    int LEGACY_211016 = 211016;
    @Deprecated
    int LEGACY_211017 = 211017;
    @Deprecated
    int LEGACY_211018 = 211018;
    @Deprecated
    int LEGACY_211011 = 211011;
    @Deprecated
    int LEGACY_211012 = 211012;
    @Deprecated
    int LEGACY_211013 = 211013;
    @Deprecated
    int LEGACY_211028 = 211028;
    @Deprecated
    int LEGACY_211029 = 211029;
    @Deprecated
    int LEGACY_211030 = 211030;
    @Deprecated
    int LEGACY_211031 = 211031;
    @Deprecated
    int LEGACY_211032 = 211032;
    /**
     * This has the same value as LEGACY_211033 declared above.
     */
    @Deprecated
    int LEGACY_211033_B = 211033;
    @Deprecated
    int LEGACY_211020 = 211020;
    @Deprecated
    int LEGACY_211021 = 211021;
    @Deprecated
    int LEGACY_211022 = 211022;
    @Deprecated
    int LEGACY_211023 = 211023;
    @Deprecated
    int LEGACY_22 = 22;
    @Deprecated
    int LEGACY_10000 = 10000;
    @Deprecated
    int LEGACY_22100 = 22100;
    @Deprecated
    int LEGACY_100 = 100;
    @Deprecated
    int LEGACY_300001 = 300001;
    @Deprecated
    int LEGACY_300002 = 300002;
    /**
     * This has the same value as LEGACY_300002 declared just above.
     */
    @Deprecated
    int LEGACY_300002_B = 300002;
    @Deprecated
    int LEGACY_300003 = 300003;
    @Deprecated
    int LEGACY_300004 = 300004;
    @Deprecated
    int LEGACY_300005 = 300005;
    @Deprecated
    int LEGACY_300006 = 300006;
    @Deprecated
    int LEGACY_300007 = 300007;
    /**
     * These non-deprecated names repeat the values of LEGACY_NEG1, LEGACY_NEG2, LEGACY_ZERO,
     * LEGACY_211026, LEGACY_210004, LEGACY_210000 and LEGACY_210010.
     */
    int STATUS_NEG1 = -1;
    int STATUS_NEG2 = -2;
    int STATUS_ZERO = 0;
    int CODE_211026 = 211026;
    int CODE_210004 = 210004;
    int CODE_210000 = 210000;
    int CODE_210010 = 210010;
}
