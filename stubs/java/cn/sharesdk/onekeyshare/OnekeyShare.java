// Stand-in for ShareSDK's OnekeyShare (share GUI, not rebuilt): show() records its fields in ShareSDK.lastShare.
package cn.sharesdk.onekeyshare;

import android.content.Context;

import java.util.HashMap;

import cn.sharesdk.framework.ShareSDK;

public class OnekeyShare {
    final HashMap<String, Object> fields = new HashMap<>();

    public void disableSSOWhenAuthorize() { fields.put("disableSSO", true); }
    public void setTitle(String title) { fields.put("title", title); }
    public void setTitleUrl(String titleUrl) { fields.put("titleUrl", titleUrl); }
    public void setText(String text) { fields.put("text", text); }
    public void setImagePath(String imagePath) { fields.put("imagePath", imagePath); }
    public void setUrl(String url) { fields.put("url", url); }
    public void setComment(String comment) { fields.put("comment", comment); }

    /**
     * Unlike ShareSDK, which shows its share dialog, this shows nothing and only records the
     * fields.
     */
    public void show(Context context) {
        ShareSDK.lastPlatform = null;
        ShareSDK.lastShare = fields;
    }
}
