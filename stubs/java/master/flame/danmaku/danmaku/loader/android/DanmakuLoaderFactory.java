// Stand-in for DanmakuFlameMaster (not served): the "bili" loader hands the XML stream on to a parser; other tags give null.
package master.flame.danmaku.danmaku.loader.android;

import java.io.InputStream;

import master.flame.danmaku.danmaku.loader.ILoader;
import master.flame.danmaku.danmaku.loader.IllegalDataException;
import master.flame.danmaku.danmaku.parser.IDataSource;

public class DanmakuLoaderFactory {
    public static final String TAG_BILI = "bili";

    public static ILoader create(String tag) {
        // Unlike the library, "acfun" also gives null, because only the bili loader is built.
        if (!TAG_BILI.equalsIgnoreCase(tag)) {
            return null;
        }
        // Hands out a new loader on each call, while the library returns one shared instance.
        return new ILoader() {
            private IDataSource<InputStream> source;

            @Override
            public void load(final InputStream in) throws IllegalDataException {
                if (in == null) {
                    throw new IllegalDataException("no data");
                }
                source = new IDataSource<InputStream>() {
                    @Override
                    public InputStream data() {
                        return in;
                    }
                };
            }

            @Override
            public IDataSource<?> getDataSource() {
                return source;
            }
        };
    }
}
