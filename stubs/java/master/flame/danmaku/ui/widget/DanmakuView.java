// Stand-in for DanmakuFlameMaster (not served): the view holds the comments it is given, in time order, and draws nothing.
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.view.View;

import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.IDisplayer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

public class DanmakuView extends View implements IDanmakuView {
    private final Danmakus danmakus = new Danmakus();

    public DanmakuView(Context context) {
        super(context);
    }

    @Override
    public void prepare(BaseDanmakuParser parser, DanmakuContext config) {
        final float density = getResources().getDisplayMetrics().density;
        parser.setConfig(config).setDisplayer(new IDisplayer() {
            @Override
            public float getDensity() {
                return density;
            }
        });
        // Parses at once, on the calling thread, while the library prepares asynchronously.
        for (BaseDanmaku item : parser.getDanmakus().getCollection()) {
            addDanmaku(item);
        }
    }

    @Override
    public synchronized void addDanmaku(BaseDanmaku item) {
        danmakus.addItem(item);
    }

    @Override
    public long getCurrentTime() {
        // Always 0 here, not the playback time.
        return 0;
    }

    @Override
    public synchronized IDanmakus getCurrentVisibleDanmakus() {
        // Holds every comment, not just those on screen now.
        Danmakus copy = new Danmakus();
        for (BaseDanmaku item : danmakus.getCollection()) {
            copy.addItem(item);
        }
        return copy;
    }
}
