/*
 * Wraps a ServiceInfoData and forwards nearly every getter and setter to it, so the only
 * per-instance state is that one delegate. Equality, hashing, ordering, JSON and string output
 * also come from the delegate. Android parceling writes and reads the delegate as a single nested
 * Parcelable, and a parcel that fails to read falls back to a fresh empty ServiceInfoData instead
 * of propagating the exception.
 */
package com.hpplay.sdk.source.browse;

import android.os.Parcel;
import android.os.Parcelable;

import com.hpplay.sdk.source.browse.data.ChannelInfo;
import com.hpplay.sdk.source.browse.data.ServiceInfoData;
import com.hpplay.sdk.source.log.Logger;

import java.util.Map;

import org.json.JSONObject;

/**
 * Implements raw Comparable, so compareTo accepts any Object and casts it: a non-LelinkServiceInfo
 * argument throws ClassCastException, and null throws NullPointerException once compareWith reads
 * its info field.
 */
public class LelinkServiceInfo implements Parcelable, Comparable {

    private static final String TAG = "LelinkServiceInfo";
    /**
     * The single delegate; each constructor assigns it, and the parcel constructor substitutes an
     * empty instance when reading fails.
     */
    private ServiceInfoData info;

    /**
     * Each constructor calls the ServiceInfoData constructor with the same parameters; which
     * fields that fills is decided in ServiceInfoData.
     */
    public LelinkServiceInfo() {
        info = new ServiceInfoData();
    }

    public LelinkServiceInfo(String name, String host) {
        info = new ServiceInfoData(name, host);
    }

    public LelinkServiceInfo(int port, ChannelInfo channel) {
        info = new ServiceInfoData(port, channel);
    }

    public LelinkServiceInfo(String name, int port) {
        info = new ServiceInfoData(name, port);
    }

    public void setType(int type) {
        info.setType(type);
    }

    public int getType() {
        return info.getType();
    }

    @Override
    public int compareTo(Object o) {
        return compareWith((LelinkServiceInfo) o);
    }

    public void setName(String name) {
        info.setName(name);
    }

    public String getName() {
        return info.getName();
    }

    public String getIp() {
        return info.getIp();
    }

    public void setIp(String ip) {
        info.setIp(ip);
    }

    public String getUid() {
        return info.getUid();
    }

    public void setUid(String uid) {
        info.setUid(uid);
    }

    public String getPassword() {
        return info.getPassword();
    }

    public void setPassword(String password) {
        info.setPassword(password);
    }

    public String getSecret() {
        return info.getSecret();
    }

    public void setSecret(String secret) {
        info.setSecret(secret);
    }

    public String getMac() {
        return info.getMac();
    }

    public void setMac(String mac) {
        info.setMac(mac);
    }

    /**
     * Deprecated accessors still delegate and still work; the annotation only makes the compiler
     * warn at each use.
     */
    @Deprecated()
    public boolean isOnline() {
        return info.isOnline();
    }

    @Deprecated()
    public boolean isConnected() {
        return info.isConnected();
    }


    @Deprecated()
    public void setConnected(boolean isConnected) {
        info.setConnected(isConnected);
    }

    public boolean isEnabled() {
        return info.isEnabled();
    }

    public String getVersion() {
        return info.getVersion();
    }

    public boolean isSecure() {
        return info.isSecure();
    }

    public String getModel() {
        return info.getModel();
    }

    /**
     * Hands back the delegate's map directly, with no copy made in this class.
     */
    public Map<Integer, ChannelInfo> getChannels() {
        return info.getChannels();
    }

    public String getBrand() {
        return info.getBrand();
    }

    public Integer[] getCapabilities() {
        return info.getCapabilities();
    }

    public int getPort() {
        return info.getPort();
    }

    public int getSubtype() {
        return info.getSubtype();
    }

    public void setAlias(String alias) {
        info.setAlias(alias);
    }

    public int getProtocol() {
        return info.getProtocol();
    }

    public int getPriority() {
        return info.getPriority();
    }

    public String getAddress() {
        return info.getAddress();
    }

    public String getHost() {
        return info.getHost();
    }

    public int getLevel() {
        return info.getLevel();
    }

    public Map<String, String> getExtras() {
        return info.getExtras();
    }

    /**
     * Stores channelInfo under an explicit key, whereas the deprecated addChannel below takes no
     * key and leaves the choice of key to ServiceInfoData.
     */
    public void setChannel(int key, ChannelInfo channelInfo) {
        info.setChannel(key, channelInfo);
    }

    @Deprecated()
    public void addChannel(ChannelInfo channelInfo) {
        info.addChannel(channelInfo);
    }

    public void setJson(int key, JSONObject json) {
        info.setJson(key, json);
    }

    public int getCategory() {
        return info.getCategory();
    }

    public String getDisplayName() {
        return info.getDisplayName();
    }

    public boolean isTrusted() {
        return info.isTrusted();
    }

    public JSONObject toJson() {
        return info.toJson();
    }

    @Override
    public String toString() {
        return info.toString();
    }

    @Override
    public boolean equals(Object o) {
        // Two wrappers are equal only when their delegates are equal; any argument that is not a
        // LelinkServiceInfo, null included, gives false because instanceof fails.
        if (info != null && o instanceof LelinkServiceInfo) {
            return info.equals(((LelinkServiceInfo) o).info);
        }
        return false;
    }

    /**
     * Orders by the delegates; other must not be null, because its info field is read directly.
     */
    public int compareWith(LelinkServiceInfo other) {
        return info.compareWith(other.info);
    }


    /**
     * Reads back exactly what writeToParcel wrote, passing the delegate's class loader so the
     * nested Parcelable class can be resolved. Any exception is logged and replaced by an empty
     * ServiceInfoData, so a corrupt parcel produces a blank entry instead of a failed unparcel.
     */
    protected LelinkServiceInfo(Parcel in) {
        try {
            info = in.readParcelable(ServiceInfoData.class.getClassLoader());
        } catch (Exception e) {
            Logger.error(TAG, e);
            info = new ServiceInfoData();
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes only the delegate; this must stay in step with the parcel constructor, which
        // reads exactly one Parcelable.
        dest.writeParcelable(info, flags);
    }

    @Override
    public int describeContents() {
        // Zero tells Android that the parcel carries no file descriptors.
        return 0;
    }

    /**
     * Android finds this static CREATOR field by name when rebuilding instances; createFromParcel
     * routes to the protected parcel constructor.
     */
    public static final Creator<LelinkServiceInfo> CREATOR = new Creator<LelinkServiceInfo>() {
        @Override
        public LelinkServiceInfo createFromParcel(Parcel in) {
            return new LelinkServiceInfo(in);
        }

        @Override
        public LelinkServiceInfo[] newArray(int size) {
            return new LelinkServiceInfo[size];
        }
    };


    public String getTag() {
        return info.getTag();
    }


    /**
     * Delegates just as equals does, so equal wrappers hash alike as long as ServiceInfoData keeps
     * its own equals and hashCode consistent.
     */
    @Override
    public int hashCode() {
        return info.hashCode();
    }
}
