/*
 * Holds static, process-wide state: four boolean switches and five single-slot listeners. Setting
 * a listener replaces any earlier one. The dispatch and setter methods call the current listener
 * only if one is set, so events raised before registration are lost. The debug, mode and flag
 * setters notify their listener on every call, even when the value does not change, while the
 * legacy switch has no listener at all.
 */
package com.hpplay.sdk.source.browse;

import com.hpplay.sdk.source.model.AudioFrame;
import com.hpplay.sdk.source.model.DataPacket;

public class ListenerRegistry {

    private static boolean debugEnabled;
    private static boolean legacyEnabled;
    private static boolean modeOn;
    private static boolean flagOn;

    private static RawDataListener rawDataListener;
    private static DebugListener debugListener;
    private static ModeListener modeListener;
    private static FlagListener flagListener;
    private static DataListener dataListener;

    public interface RawDataListener {
        void onRawData(byte[] data, AudioFrame frame);
    }

    public interface DebugListener {
        void onDebugChanged(boolean enabled);
    }

    public interface ModeListener {
        void onModeOn();
        void onModeOff();
    }

    public interface FlagListener {
        void onFlagOn();
        void onFlagOff();
    }

    public interface DataListener {
        void onData(byte[] data, DataPacket packet);
    }

    public static void setRawDataListener(RawDataListener listener) {
        rawDataListener = listener;
    }

    /**
     * Calls the current raw-data listener on the caller's own thread; if none is registered, the
     * data is discarded.
     */
    public static void dispatchRaw(byte[] data, AudioFrame frame) {
        if (rawDataListener != null) {
            rawDataListener.onRawData(data, frame);
        }
    }

    /**
     * The field is updated before the listener runs, so a listener that calls isDebugEnabled sees
     * the new value.
     */
    public static void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
        if (debugListener != null) {
            debugListener.onDebugChanged(enabled);
        }
    }

    public static boolean isDebugEnabled() {
        return debugEnabled;
    }

    public static void setDebugListener(DebugListener listener) {
        debugListener = listener;
    }

    public static void setModeListener(ModeListener listener) {
        modeListener = listener;
    }

    public static void setLegacyEnabled(boolean enabled) {
        legacyEnabled = enabled;
    }

    public static boolean isLegacyEnabled() {
        return legacyEnabled;
    }

    public static void setDataListener(DataListener listener) {
        dataListener = listener;
    }

    public static void dispatchData(byte[] data, DataPacket packet) {
        if (dataListener != null) {
            dataListener.onData(data, packet);
        }
    }

    public static boolean isModeOn() {
        return modeOn;
    }

    /**
     * Chooses onModeOn or onModeOff from the stored value after assigning it; for example, calling
     * setModeOn(false) twice fires onModeOff twice.
     */
    public static void setModeOn(boolean on) {
        modeOn = on;
        if (modeListener != null) {
            if (modeOn) {
                modeListener.onModeOn();
            } else {
                modeListener.onModeOff();
            }
        }
    }

    public static void setFlagListener(FlagListener listener) {
        flagListener = listener;
    }

    public static boolean isFlagOn() {
        return flagOn;
    }

    /**
     * Follows the same assign-then-notify order as setModeOn, driving the flag listener instead.
     */
    public static void setFlagOn(boolean on) {
        flagOn = on;
        if (flagListener != null) {
            if (flagOn) {
                flagListener.onFlagOn();
            } else {
                flagListener.onFlagOff();
            }
        }
    }
}
