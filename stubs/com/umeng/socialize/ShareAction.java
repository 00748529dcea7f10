// Stand-in for the Umeng share SDK's ShareAction: hands the web card to WeChat with a plain
// ACTION_SEND intent; it reports onStart, then onError when WeChat is not installed.
package com.umeng.socialize;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

/**
 * Unlike the Umeng SDK, which shares through WeChat's own API and reports onResult or onCancel,
 * this stub starts a plain ACTION_SEND intent and never calls onResult or onCancel.
 */
public class ShareAction {

    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    private final Activity activity;
    private SHARE_MEDIA platform;
    private UMWeb web;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void share() {
        listener.onStart(platform);
        Intent intent = new Intent(Intent.ACTION_SEND)
                .setPackage(WECHAT_PACKAGE)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, web.getUrl())
                .putExtra(Intent.EXTRA_SUBJECT, web.getTitle())
                .putExtra("description", web.getDescription())
                .putExtra("thumb", web.getThumb().getUrl());
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            listener.onError(platform, new ActivityNotFoundException("WeChat is not installed"));
        } else {
            activity.startActivity(intent);
        }
    }
}
