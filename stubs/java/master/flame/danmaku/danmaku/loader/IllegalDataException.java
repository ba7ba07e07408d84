// Stand-in for DanmakuFlameMaster (not served): a loader could not take the data.
package master.flame.danmaku.danmaku.loader;

public class IllegalDataException extends Exception {
    public IllegalDataException(String message) {
        super(message);
    }
}
