/*
 * Holds one receiver's description as a JSON object, plus separate channel and extras maps and a
 * connected flag. Setters write single members through put, and setJson merges a whole record and
 * registers a channel for the type it arrived on. Getters read with JSON defaults, so absent
 * members give 0, empty strings or false. Only the JSON text and the flag travel through a Parcel,
 * so channels and extras start empty in the copy.
 */
package com.hpplay.sdk.source.browse.data;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A receiver's record as discovery reports it. The facts are kept in one JSON object, filled by
 * the constructors, the setters and setJson; the channels are kept by type.
 */
public class ServiceInfoData implements Parcelable {
    /**
     * Not final because the Parcel constructor replaces it.
     */
    private JSONObject json = new JSONObject();
    private final Map<Integer, ChannelInfo> channels = new HashMap<>();
    private final Map<String, String> extras = new HashMap<>();
    /**
     * Kept outside the JSON, so toJson and setJson never see or change it.
     */
    private boolean connected;

    public ServiceInfoData() {
    }

    public ServiceInfoData(String name, String host) {
        put("name", name);
        put("host", host);
    }

    public ServiceInfoData(int port, ChannelInfo channel) {
        put("port", port);
        addChannel(channel);
    }

    public ServiceInfoData(String name, int port) {
        put("name", name);
        put("port", port);
    }

    /**
     * Android's JSONObject removes the key when value is null and throws for a null key or a
     * non-finite number; wrapping the exception lets setters skip a throws clause.
     */
    private void put(String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Merges a discovery record into this one; each member of its "extras" object becomes an
     * extra. key is the channel type the record came on.
     */
    public void setJson(int key, JSONObject record) {
        for (Iterator<String> it = record.keys(); it.hasNext(); ) {
            String name = it.next();
            // Every top-level member is copied, the "extras" object included, so it also stays in
            // the JSON.
            put(name, record.opt(name));
        }
        JSONObject more = record.optJSONObject("extras");
        if (more != null) {
            for (Iterator<String> it = more.keys(); it.hasNext(); ) {
                String name = it.next();
                // Values are stored through optString, so a number 5 becomes "5".
                extras.put(name, more.optString(name));
            }
        }
        // The port is read after the merge, so it is the record's own: key 1 with {"port":7100}
        // adds channel type 1, port 7100, while a later record on key 1 with port 7200 updates the
        // JSON port but leaves that channel at 7100.
        if (!channels.containsKey(key)) {
            setChannel(key, new ChannelInfo(key, getPort()));
        }
    }

    public JSONObject toJson() {
        try {
            // The copy is made by reparsing the text, so edits to it never reach this object.
            return new JSONObject(json.toString());
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    public void setType(int type) { put("type", type); }
    public int getType() { return json.optInt("type"); }
    public void setName(String name) { put("name", name); }
    public String getName() { return json.optString("name"); }
    public String getIp() { return json.optString("ip"); }
    public void setIp(String ip) { put("ip", ip); }
    public String getUid() { return json.optString("uid"); }
    public void setUid(String uid) { put("uid", uid); }
    public String getPassword() { return json.optString("password"); }
    public void setPassword(String password) { put("password", password); }
    public String getSecret() { return json.optString("secret"); }
    public void setSecret(String secret) { put("secret", secret); }
    public String getMac() { return json.optString("mac"); }
    public void setMac(String mac) { put("mac", mac); }
    public boolean isOnline() { return json.optBoolean("online"); }
    public boolean isConnected() { return connected; }
    public void setConnected(boolean connected) { this.connected = connected; }
    /**
     * The only getter with a true default: a record without "enabled" counts as enabled.
     */
    public boolean isEnabled() { return json.optBoolean("enabled", true); }
    public String getVersion() { return json.optString("version"); }
    public boolean isSecure() { return json.optBoolean("secure"); }
    public String getModel() { return json.optString("model"); }
    /**
     * Returns the live map, not a copy; getExtras does the same.
     */
    public Map<Integer, ChannelInfo> getChannels() { return channels; }
    public String getBrand() { return json.optString("brand"); }
    public int getPort() { return json.optInt("port"); }
    public int getSubtype() { return json.optInt("subtype"); }
    public void setAlias(String alias) { put("alias", alias); }
    public int getProtocol() { return json.optInt("protocol"); }
    public int getPriority() { return json.optInt("priority"); }
    public String getAddress() { return json.optString("address"); }
    public String getHost() { return json.optString("host"); }
    public int getLevel() { return json.optInt("level"); }
    public Map<String, String> getExtras() { return extras; }
    public int getCategory() { return json.optInt("category"); }
    public boolean isTrusted() { return json.optBoolean("trusted"); }
    public String getTag() { return json.optString("tag"); }

    public Integer[] getCapabilities() {
        JSONArray caps = json.optJSONArray("capabilities");
        Integer[] result = new Integer[caps == null ? 0 : caps.length()];
        for (int i = 0; i < result.length; i++) {
            // optInt coerces numeric strings and gives 0 otherwise, so [1,"2","x"] yields {1,2,0}.
            result[i] = caps.optInt(i);
        }
        return result;
    }

    public void setChannel(int key, ChannelInfo channel) {
        // Files the channel under key even when channel.type differs, unlike addChannel.
        channels.put(key, channel);
    }

    public void addChannel(ChannelInfo channel) {
        channels.put(channel.type, channel);
    }

    /**
     * The alias when one is set, otherwise the name.
     */
    public String getDisplayName() {
        String alias = json.optString("alias");
        return alias.isEmpty() ? getName() : alias;
    }

    /**
     * Higher priority first, then by name.
     */
    public int compareWith(ServiceInfoData other) {
        // Arguments are swapped to sort by descending priority: 5 here and 2 there give
        // compare(2,5) = -1, so this record comes first; names then compare case-sensitively.
        int byPriority = Integer.compare(other.getPriority(), getPriority());
        return byPriority != 0 ? byPriority : getName().compareTo(other.getName());
    }

    /**
     * Two records are the same receiver when uid and ip agree.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ServiceInfoData)) {
            return false;
        }
        ServiceInfoData other = (ServiceInfoData) o;
        // Only uid and ip count; two records with neither set are equal, since both read as empty
        // strings.
        return getUid().equals(other.getUid()) && getIp().equals(other.getIp());
    }

    @Override
    public int hashCode() {
        // Built from the same two members as equals, so equal records hash alike.
        return (getUid() + "@" + getIp()).hashCode();
    }

    @Override
    public String toString() {
        return getName() + "(" + getIp() + ")";
    }

    protected ServiceInfoData(Parcel in) {
        try {
            // Reads must mirror writeToParcel: the JSON string first, then the flag as an int;
            // unparseable text leaves an empty record.
            json = new JSONObject(in.readString());
        } catch (JSONException e) {
            json = new JSONObject();
        }
        connected = in.readInt() == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(json.toString());
        dest.writeInt(connected ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ServiceInfoData> CREATOR = new Creator<ServiceInfoData>() {
        @Override
        public ServiceInfoData createFromParcel(Parcel in) {
            return new ServiceInfoData(in);
        }

        @Override
        public ServiceInfoData[] newArray(int size) {
            return new ServiceInfoData[size];
        }
    };
}
