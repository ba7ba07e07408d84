/*
 * Sends pass messages to a device through a single shared instance. Each public method picks a
 * fixed type, subtype and flag, plus a target device that is usually the current one from
 * ProcessManager, and passes them to sendPacket. sendPacket builds a header with
 * PassHeaderFactory, stamps the time, converts the header to a string and hands it with the
 * payload to ProcessManager.sendData. Methods that serialize objects or parse JSON catch
 * exceptions and log them, so a failure sends nothing and does not reach the caller.
 */
package com.hpplay.sdk.source.pass;

import com.hpplay.sdk.source.browse.LelinkServiceInfo;
import com.hpplay.sdk.source.log.Logger;
import com.hpplay.sdk.source.model.MediaAssets;
import com.hpplay.sdk.source.model.MessageObject;
import com.hpplay.sdk.source.pass.bean.PassHeader;
import com.hpplay.sdk.source.pass.bean.PassRequest;
import com.hpplay.sdk.source.pass.bean.PassShortVideoList;
import com.hpplay.sdk.source.pass.bean.PassStatus;
import com.hpplay.sdk.source.process.ProcessManager;
import com.hpplay.sdk.source.util.SourceUtils;

import org.json.JSONArray;

public class PassSender {
    private static PassSender instance;
    private static final String TAG = "PassSender";

    /**
     * The static synchronized modifier and the inner block both lock PassSender.class, so only one
     * instance is ever created.
     */
    public static synchronized PassSender getInstance() {
        synchronized (PassSender.class) {
            if (instance == null) {
                instance = new PassSender();
            }
            return instance;
        }
    }

    private PassSender() {
    }

    /**
     * Unlike most senders, this one targets the device passed in rather than the current one, and
     * sends type 4 with subtype 7.
     */
    public void sendLinkInfo(LelinkServiceInfo info) {
        sendPacket(info, "", 4, 7, 2, new PassRequest().build());
    }

    public void sendStatus() {
        sendPacket(ProcessManager.getInstance().getCurrentInfo(), "", 15, 1, 2, new PassStatus().build());
    }

    /**
     * Only types 100 and 10000 are sent; any other type is logged and dropped. The flag is 2 when
     * append is true and 1 otherwise. For example, sendPass(100, "x", false) yields a header with
     * type 100, subtype 1 and flag 1.
     */
    public void sendPass(int type, String extras, boolean append) {
        LelinkServiceInfo info = ProcessManager.getInstance().getCurrentInfo();
        switch (type) {
            case 100:
                sendPacket(info, "", 100, 1, append ? 2 : 1, extras);
                return;
            case 10000:
                sendPacket(info, "", 10000, 1, append ? 2 : 1, extras);
                return;
            default:
                Logger.warn(TAG, "sendPass ignore, never should be here");
                return;
        }
    }

    public void sendSourceInfo(String extras) {
        sendPacket(ProcessManager.getInstance().getCurrentInfo(), "", 22, 1, 2, extras);
    }

    public void sendControl(String extras) {
        sendPacket(ProcessManager.getInstance().getCurrentInfo(), "", 12, 1, 2, extras);
    }

    public void sendToDevice(LelinkServiceInfo info, String extras) {
        sendPacket(info, "", 21, 1, 2, extras);
    }

    public void sendVolume(String extras) {
        sendPacket(ProcessManager.getInstance().getCurrentInfo(), "", 6, 1, 2, extras);
    }

    public void sendUrl(String url) {
        sendPacket(ProcessManager.getInstance().getCurrentInfo(), "", 5, 1, 2, url);
    }

    /**
     * The caller's uid is copied into the header's uid field, whereas the parameterless senders
     * leave that field as "".
     */
    public void sendCustomData(String extras, String uid) {
        sendPacket(ProcessManager.getInstance().getCurrentInfo(), uid, 26, 1, 2, extras);
    }

    public void sendMessageObject(MessageObject object, String uid) {
        try {
            LelinkServiceInfo info = ProcessManager.getInstance().getCurrentInfo();
            // Changes the caller's object in place before serializing it.
            object.setType(3);
            sendPacket(info, uid, 1, 3, 2, object.toJson().toString());
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    public void sendMediaAssets(MediaAssets object, String uid) {
        Logger.info(TAG, "sendMediaAssets");
        try {
            LelinkServiceInfo info = ProcessManager.getInstance().getCurrentInfo();
            // Writes the version into the caller's object as the string "1".
            object.setVersion(String.valueOf(1));
            sendPacket(info, uid, 2, 1, 2, object.toJson().toString());
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    public void sendTokenInfo(String info, String uid) {
        sendPacket(ProcessManager.getInstance().getCurrentInfo(), uid, 28, 1, 2, info);
    }

    public void sendMirrorInfo(String info, String uid) {
        sendPacket(ProcessManager.getInstance().getCurrentInfo(), uid, 11, 1, 2, info);
    }

    public void sendShortVideoList(String extras) {
        Logger.info(TAG, "sendShortVideoList");
        try {
            PassShortVideoList info = new PassShortVideoList();
            info.version = 1;
            info.offset = 0;
            // extras must be a JSON array string; otherwise the JSONArray constructor throws, the
            // catch below logs the error and nothing is sent.
            info.list = new JSONArray(extras);
            sendPacket(ProcessManager.getInstance().getCurrentInfo(), "", 30, 1, 2, PassShortVideoList.toJson(info));
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    public void sendVerifyInfo(String extras, String uid) {
        sendPacket(ProcessManager.getInstance().getCurrentInfo(), uid, 31, 1, 2, extras);
    }

    /**
     * A null info means there is no target, so the packet is dropped after a warning and the
     * caller receives no error.
     */
    private void sendPacket(LelinkServiceInfo info, String uid, int type, int subType, int flag, String extras) {
        if (info == null) {
            Logger.warn(TAG, "send ignore");
            return;
        }
        PassHeader header = PassHeaderFactory.createHeader(uid, type, subType, flag);
        // The timestamp is added here because PassHeaderFactory does not set it.
        header.timestamp = SourceUtils.getTimestamp();
        String headerString = header.toHeaderString();
        Logger.info(TAG, "send header " + headerString);
        // The type is passed to sendData separately, in addition to being encoded in headerString.
        ProcessManager.getInstance().sendData(info, type, headerString, extras);
    }
}
