/*
 * Parses a user-list reply into a status and a list of MediaTrack users; missing members become 0
 * or empty strings, and a reply without a data array gives an empty list, not null.
 */
package com.hpplay.sdk.source.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A meeting's users, read from {"status":..,"data":[{"userid":..,"nick":..,"ico":..}]}.
 */
public class UserListResult {
    public int status;
    public List<MediaTrack> userList;

    /**
     * Null when the text is not such an object.
     */
    public static UserListResult parse(String text) {
        try {
            JSONObject json = new JSONObject(text);
            UserListResult result = new UserListResult();
            result.status = json.optInt("status");
            result.userList = new ArrayList<>();
            JSONArray data = json.optJSONArray("data");
            for (int i = 0; data != null && i < data.length(); i++) {
                // getJSONObject throws when an element is not an object, so one bad element makes
                // parse return null for the whole reply instead of a shorter list.
                JSONObject item = data.getJSONObject(i);
                MediaTrack user = new MediaTrack();
                user.userId = item.optString("userid");
                user.nickName = item.optString("nick");
                user.icon = item.optString("ico");
                result.userList.add(user);
            }
            return result;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * One user of the meeting.
     */
    public static class MediaTrack {
        public String userId;
        public String nickName;
        public String icon;

        @Override
        public String toString() {
            // A user "u1" named "Ann" prints as u1/Ann.
            return userId + "/" + nickName;
        }
    }
}
