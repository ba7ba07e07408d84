/*
 * Builds the query parameters for two image operations and sends each as a GET to the given URI
 * through the client that getClient returns for the context, handing the caller's callback
 * straight to that client. Both requests carry the expiry as decimal text under "e", the token and
 * an op name. The view request also sends the mode, and adds height, width, quality and format
 * only when each is non-empty, so blank options are left out of the query.
 */
package com.pridelix.wcs.android.upload;

import android.content.Context;
import android.text.TextUtils;

import com.pridelix.wcs.android.entity.ImageOptions;
import com.pridelix.wcs.android.http.UploadParams;
import com.pridelix.wcs.android.listener.InfoCallback;
import com.pridelix.wcs.android.listener.ViewCallback;

public class ImageRequests extends UploadBase {


    /**
     * 获取图片信息
     */
    public static void getImageInfo(Context context, String token,long expires,String URI,InfoCallback callback){
        UploadParams params = new UploadParams();
        // The expiry is sent as plain decimal text, for example 3600 becomes "3600".
        params.put("e",String.valueOf(expires));
        params.put("token",token);
        params.put("op","imageInfo");
        getClient(context).get(URI,params,callback);
    }

    /**
     * 获取处理后的图片
     */
    public static void getImageView(Context context, String token, long expires, String URI, ImageOptions imageOptions, ViewCallback callback){
        UploadParams params = new UploadParams();
        params.put("e",String.valueOf(expires));
        params.put("token",token);
        params.put("op","imageView2");
        // getMode() is called without a null check, so the options must always carry a mode; the
        // other fields are strings that may be left empty.
        params.put("mode", imageOptions.getMode().getValue());
        if(!TextUtils.isEmpty(imageOptions.getHeight())) {
            params.put("height", imageOptions.getHeight());
        }
        if(!TextUtils.isEmpty(imageOptions.getWidth())) {
            params.put("width", imageOptions.getWidth());
        }
        if(!TextUtils.isEmpty(imageOptions.getQuality())) {
            params.put("quality", imageOptions.getQuality());
        }
        if(!TextUtils.isEmpty(imageOptions.getFormat())) {
            params.put("format", imageOptions.getFormat());
        }
        getClient(context).get(URI,params,callback);
    }
}
