/*
 * Subclass of MobclickAgent.UMAnalyticsConfig that adds nothing of its own; each of its three
 * constructors passes all its arguments unchanged to the matching superclass constructor.
 */
package com.dorrerex.ucheng.umeng;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public class UMAnalyticsConfig extends MobclickAgent.UMAnalyticsConfig {
    public UMAnalyticsConfig(Context context, String appKey, String channel) {
        super(context, appKey, channel);
    }

    public UMAnalyticsConfig(Context context, String appKey, String channel, MobclickAgent.EScenarioType scenarioType) {
        super(context, appKey, channel, scenarioType);
    }

    public UMAnalyticsConfig(Context context, String appKey, String channel, MobclickAgent.EScenarioType scenarioType, boolean encrypt) {
        super(context, appKey, channel, scenarioType, encrypt);
    }


}
