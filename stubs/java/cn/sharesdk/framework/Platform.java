// Stand-in for ShareSDK's Platform: share() records the share in ShareSDK and reports onComplete on the main looper.
package cn.sharesdk.framework;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Platform {
    public static final int SHARE_WEBPAGE = 4;
    static final int ACTION_SHARE = 9;

    final String name;
    PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * Unlike ShareSDK, which sends the share to the platform, this stub only records it and always
     * reports onComplete, never onError or onCancel.
     */
    public void share(ShareParams params) {
        ShareSDK.lastPlatform = name;
        ShareSDK.lastShare = params.fields;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onComplete(Platform.this, ACTION_SHARE, new HashMap<String, Object>());
                }
            }
        });
    }

    public static class ShareParams {
        final HashMap<String, Object> fields = new HashMap<>();

        public void setTitle(String title) { fields.put("title", title); }
        public void setTitleUrl(String titleUrl) { fields.put("titleUrl", titleUrl); }
        public void setText(String text) { fields.put("text", text); }
        public void setImageUrl(String imageUrl) { fields.put("imageUrl", imageUrl); }
        public void setSite(String site) { fields.put("site", site); }
        public void setSiteUrl(String siteUrl) { fields.put("siteUrl", siteUrl); }
        public void setUrl(String url) { fields.put("url", url); }
        public void setShareType(int shareType) { fields.put("shareType", shareType); }
        public void setImageData(Bitmap imageData) { fields.put("imageData", imageData); }
    }
}
