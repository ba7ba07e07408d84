package com.hpplay.sdk.source.callback;

import android.content.Context;
import android.net.Uri;

import com.hpplay.sdk.source.browse.DeviceListListener;
import com.hpplay.sdk.source.browse.LelinkServiceInfo;
import com.hpplay.sdk.source.browse.NameCallback;
import com.hpplay.sdk.source.browse.ServiceListener;
import com.hpplay.sdk.source.browse.StringCallback;
import com.hpplay.sdk.source.model.AdMessage;
import com.hpplay.sdk.source.model.AudioFrame;
import com.hpplay.sdk.source.model.DataPacket;
import com.hpplay.sdk.source.model.MediaSource;
import com.hpplay.sdk.source.model.Message2;
import com.hpplay.sdk.source.model.MeetingRequest;

import java.util.List;

/**
 * 投放控制接口
 */
public interface CastController {

    /**
     * 停止SDK
     */
    void stopSdk();

    /**
     * 设置参数
     *
     * @param mode 参数
     */
    void setMode(int mode);

    /**
     * 消息分发
     *
     * @param type 分发类型
     * @param data 分发数据
     */
    void dispatch(int type, Object... data);

    /**
     * 初始化
     *
     * @param context   上下文
     * @param appId     应用Id
     * @param secretKey 密钥
     * @param callback  初始化回调
     */
    void connect(Context context, String appId, String secretKey, ResultCallback callback);

    /**
     * 使用鉴权令牌初始化
     *
     * @param context  上下文
     * @param appKey   应用 appKey
     * @param appId    应用 appId
     * @param token    鉴权令牌
     * @param callback 初始化的异步回调函数
     */
    void connectWithToken(Context context, String appKey, String token, String appId, ResultCallback callback);

    /**
     * 带参数初始化
     *
     * @param context   上下文
     * @param appId     应用Id
     * @param secretKey 密钥
     * @param userId    用户Id
     * @param roomId    房间Id
     * @param op        操作
     * @param callback  初始化回调函数
     */
    void connectWithParams(Context context, String appId, String secretKey, String userId, String roomId, String op, ResultCallback callback);

    /**
     * 设置状态回调接口
     *
     * @param listener 状态回调
     */
    void setSessionListener(CastStatusCallback listener);

    /**
     * 设置设备回调
     *
     * @param callback 设备信息回调
     * @param config   信息
     */
    void setDeviceCallback(DeviceCallback callback, MeetingRequest config);

    /**
     * 设置媒体数据回调
     *
     * @param callback 回调结果
     */
    void setDataCallback(MediaDataCallback callback);

    /**
     * 设置连接回调接口
     *
     * @param callback 回调结果
     * @param config   内容
     */
    void setConnectCallback(ConnectCallback callback, MeetingRequest config);

    /**
     * 设置投放回调接口，用于播放状态和播放行为的回调
     *
     * @param listener 投放回调
     */
    void setCastListener(CastListener listener);

    /**
     * 设置错误回调
     */
    void setErrorCallback(ErrorCallback listener);

    /**
     * 设置状态回调接口
     *
     * @param callback 回调结果
     * @param config   数据
     */
    void setStateCallback(StateCallback callback, AdMessage config);

    /**
     * 设置按键事件回调
     */
    void setKeyCallback(KeyEventCallback callback);

    /**
     * 开始镜像
     *
     * @see MirrorRequest
     */
    void startMirror(MirrorRequest request);

    /**
     * 向接收端发送消息
     *
     * @param message  消息
     * @param listener 发送消息回调
     * @see Message2
     */
    void sendMessage(Message2 message, ServiceListener listener);

    /**
     * 设置音量
     *
     * @param source
     * @param volume
     * @param callback
     */
    void setVolume(MediaSource source, float volume, MotionEventCallback callback);

    /**
     * 设置设备列表监听
     *
     * @param deviceListListener 监听
     * @see DeviceListListener
     */
    void setDeviceListListener(DeviceListListener deviceListListener);

    /**
     * 设置 string 类型的事件回调
     *
     * @see StringCallback
     */
    void setStringCallback(StringCallback callback);

    /**
     * 设置名称回调
     *
     * @see NameCallback
     */
    void setNameCallback(NameCallback callback);

    /**
     * 设置指定设备接收端
     *
     * @param targetDevice 设备
     */
    void setTargetDevice(LelinkServiceInfo targetDevice);

    /**
     * 播放链接
     */
    void playUrl(LelinkServiceInfo service, Uri uri, int flags);

    /**
     * 推流数据
     */
    void playMedia(LelinkServiceInfo service, String url, int transport, boolean oneWay);

    /**
     * Takes the same url, transport and oneWay as playMedia but no LelinkServiceInfo, so the call
     * itself names no receiver. The interface has no default methods, so every implementer must
     * define this one.
     */
    void startCast(String url, int transport, boolean oneWay);

    /**
     * 添加服务监听
     *
     * @param key             键
     * @param serviceListener 状态回调
     */
    void addServiceListener(String key, ServiceListener serviceListener);

    /**
     * 是否打开调试
     */
    void setDebugEnabled(boolean enabled);

    /**
     * 是否打开获取音频数据回调  是否打开获取视频数据回调
     */
    void setFlags(boolean receiveAudioData, boolean craeteTexture);

    /**
     * 注入视频帧数据
     */
    void pushData(byte[] data, DataPacket packet);

    /**
     * 注入音频帧数据
     */
    void pushAudio(byte[] data, AudioFrame audioFrame);

    /**
     * 扩展接口
     *
     * @param cmdCode    指令
     * @param parameters 参数
     */
    Object invoke(int cmdCode, Object... parameters);

    /**
     * 释放初始化资源
     */
    void release();

    /**
     * 设置音量
     */
    void setVolume(int volume);

    /**
     * 与startMirror方法配套使用，停止镜像；
     */
    void stopMirror(MirrorRequest request);

    /**
     * 移除服务监听
     *
     * @param key             键
     * @param serviceListener 状态回调
     */
    void removeServiceListener(String key, ServiceListener serviceListener);

    /**
     * 是否打开详细日志
     */
    void setVerboseEnabled(boolean enabled);

    /**
     * 断开设备连接
     *
     * @param target 设备
     * @return 是否已断开
     */
    boolean disconnect(LelinkServiceInfo target);

    /**
     * 返回设备的连接状态
     *
     * @param target 设备
     * @return 若设备已连接返回true, 否则返回false
     */
    boolean isConnected(LelinkServiceInfo target);

    /**
     * 获取状态名
     */
    String getStatusName(int status);

    /**
     * 获取设备列表
     *
     * @return 设备列表
     */
    List<LelinkServiceInfo> getDevices();

    /**
     * 停止
     */
    void stop();

    /**
     * 判断设备是否在线
     *
     * @param target 设备
     * @return true or false
     */
    boolean isOnline(LelinkServiceInfo target);

    /**
     * 暂停已开始的投放
     */
    void pause();

    /**
     * 恢复暂停的投放
     */
    void resume();

    /**
     * 重置
     */
    void reset();

    /**
     * 销毁所有状态
     */
    void destroy();

}
