// Stand-in for DanmakuFlameMaster (not served): data handed from a loader to a parser.
package master.flame.danmaku.danmaku.parser;

/**
 * The library's IDataSource also has release().
 */
public interface IDataSource<T> {
    T data();
}
