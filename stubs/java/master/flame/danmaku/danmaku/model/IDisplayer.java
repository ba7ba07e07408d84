// Stand-in for DanmakuFlameMaster (not served): what a parser reads of the display.
package master.flame.danmaku.danmaku.model;

public interface IDisplayer {
    float getDensity();
}
