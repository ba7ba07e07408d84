// Stand-in for DanmakuFlameMaster (not served): one comment, the fields the SDK sets.
package master.flame.danmaku.danmaku.model;

public abstract class BaseDanmaku {
    /**
     * The library's TYPE_SCROLL_LR (6) and TYPE_SPECIAL (7) are absent.
     */
    public static final int TYPE_SCROLL_RL = 1;
    public static final int TYPE_FIX_BOTTOM = 4;
    public static final int TYPE_FIX_TOP = 5;

    private long time;
    public CharSequence text;
    public String[] lines;
    public int textColor;
    public int textShadowColor;
    public int underlineColor;
    public float textSize = -1;
    public int borderColor;
    public int padding;
    public byte priority;
    public boolean isLive;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public abstract int getType();
}
