// Stand-in for DanmakuFlameMaster (not served): the bullet comment view's interface, members the SDK and its tests call.
package master.flame.danmaku.controller;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

/**
 * The library interface also declares start, pause, release and more.
 */
public interface IDanmakuView {
    void prepare(BaseDanmakuParser parser, DanmakuContext config);

    void addDanmaku(BaseDanmaku item);

    long getCurrentTime();

    IDanmakus getCurrentVisibleDanmakus();
}
