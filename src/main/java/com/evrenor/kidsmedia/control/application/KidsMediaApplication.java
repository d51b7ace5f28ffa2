/*
 * Sets up process-wide services when the application starts: log output, the Aria downloader's log
 * level, the default Realm configuration, the WeChat API handle and the feedback SDK. The WeChat
 * handle is kept in a static field that getWxApi returns. exit() posts an exit event and then
 * clears the global and user caches. playInitAudio() plays a bundled start sound; the player
 * starts and releases itself through its own listeners.
 */
package com.evrenor.kidsmedia.control.application;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.arialyy.aria.core.Aria;
import com.renvelia.androidbase.application.IApplication;
import com.renvelia.androidbase.event.ExitAppEvent;
import com.renvelia.androidbase.utils.LogCat;
import com.evrenor.kidsmedia.R;
import com.evrenor.kidsmedia.control.migration.GlobalRealmMigration;
import com.evrenor.kidsmedia.model.cache.GlobalCache;
import com.evrenor.kidsmedia.model.cache.UserCache;
import com.evrenor.kidsmedia.model.constants.RuntimeConfig;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import org.greenrobot.eventbus.EventBus;

public class KidsMediaApplication extends IApplication {

    /**
     * Set by registerWX during onCreate; getWxApi returns null until then.
     */
    private static IWXAPI wxApi;

    @Override
    public void onCreate() {
        super.onCreate();
        LogCat.setOutputLog(RuntimeConfig.OUTPUT_LOG);
        // Aria's log level follows the same OUTPUT_LOG switch as LogCat, so one flag controls
        // both.
        Aria.get(this).setLogLevel(RuntimeConfig.OUTPUT_LOG ? 3 : 8);
        initRealm();

        //注册微信
        registerWX("YOUR_WECHAT_APP_ID");
        FeedbackAPI.init(this, "YOUR_FEEDBACK_APP_KEY", "YOUR_FEEDBACK_APP_SECRET");
    }

    public static KidsMediaApplication getApplication() {
        // The cast succeeds only when the instance held by IApplication is this class.
        return (KidsMediaApplication)IApplication.getApplication();
    }

    public void exit() {
        // Subscribers receive the exit event before the global and user caches are cleared.
        EventBus.getDefault().post(new ExitAppEvent());
        GlobalCache.getInstance().clear();
        UserCache.getInstance().clear();
    }

    private void initRealm() {
        // Realm.init must run before the configuration builder is created.
        Realm.init(this);
        // Uses a file named global.kidsmedia at schema version 1 with GlobalRealmMigration
        // attached; once set as the default, Realm.getDefaultInstance() opens this file.
        RealmConfiguration configuration = new RealmConfiguration.Builder()
                .deleteRealmIfMigrationNeeded()
                .name("global" + ".kidsmedia")
                .schemaVersion(1)
                .migration(new GlobalRealmMigration())
                .build();
        Realm.setDefaultConfiguration(configuration);
    }

    public static IWXAPI getWxApi() {
        return wxApi;
    }

    private void registerWX(String appId) {
        wxApi = WXAPIFactory.createWXAPI(this, appId, true);
        wxApi.registerApp(appId);
    }

    public void playInitAudio() {
        // No handle is returned to callers: the prepared listener starts playback and the
        // completion listener releases the player.
        MediaPlayer player = new MediaPlayer();
        try {
            AssetFileDescriptor afd = this.getResources().openRawResourceFd(R.raw.start);
            player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });

            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });
            // prepareAsync returns at once; playback begins later in onPrepared.
            player.prepareAsync();
            // setDataSource has already taken the descriptor, so afd can be closed while
            // preparation is still pending.
            afd.close();
        } catch (Exception e) {
            e.printStackTrace();
            // If setup fails, playback never starts and the completion listener never runs, so the
            // player is released here.
            if (player != null) {
                player.release();
            }
        }
    }
}
