/*
 * Initialises process-wide services once at startup: the utility library and its root folder name,
 * the crash screen handler, the error-toast flag from preferences (default on), WeChat, and MiPush
 * registration. After registration it clears notifications and resets push counts.
 */
package com.norlanor.tingtashuo;

import android.app.Application;
import android.content.SharedPreferences;

import com.base.BaseDebug;
import com.fenlerio.MyutilsInitialize;
import com.norlanor.tingtashuo.push.PushUtils;
import com.norlanor.tingtashuo.utils.CustomActivityOnCrash;
import com.norlanor.tingtashuo.wxapi.WeiXinInitialise;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;

public class MainApplication extends Application {
    public static final String TAG = "com.norlanor.tingtashuo";

    public static final String APP_ID = "YOUR_MIPUSH_APP_ID";
    public static final String APP_KEY = "YOUR_MIPUSH_APP_KEY";
    public static final String WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";
    public static final String WEIXIN_APP_SECRET = "YOUR_WEIXIN_APP_SECRET";

    @Override
    public void onCreate() {
        super.onCreate();
        MyutilsInitialize.initialise(getApplicationContext());
        MyutilsInitialize.setRootFile("tingtashuo");
        CustomActivityOnCrash.install(this);
        // This is the same preference file that MainActivity reads for the push switch.
        SharedPreferences sp = getSharedPreferences("tingtashuo", MODE_PRIVATE);
        boolean errorToast = sp.getBoolean("errortoast", true);
        BaseDebug.setError(errorToast);

        WeiXinInitialise.init(WEIXIN_APP_ID, WEIXIN_APP_SECRET, this);
        MiPushClient.registerPush(this, APP_ID, APP_KEY);
        PushUtils.clearNotification();
        PushUtils.initPushCount();
        // Every method of this logger is empty, so MiPush SDK messages passed to it are discarded.
        com.xiaomi.channel.commonutils.logger.LoggerInterface newLogger = new com.xiaomi.channel.commonutils.logger.LoggerInterface() {
            @Override
            public void setTag(String tag) {

            }

            @Override
            public void log(String content, Throwable t) {

            }

            @Override
            public void log(String content) {

            }
        };
        Logger.setLogger(this, newLogger);
    }
}
