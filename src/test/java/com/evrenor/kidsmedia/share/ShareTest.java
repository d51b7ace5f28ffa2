/*
 * Drives the app's share buttons under Robolectric and checks the WeChat request each one builds,
 * then checks the toasts the WeChat entry screen shows for the SDK's replies. setUp swaps the
 * application's static wxApi for a dynamic proxy that records every sendReq argument in the shared
 * sent list and forwards each call to the SDK object it replaced. share can therefore take the
 * oldest recorded request after a share target is tapped. summary flattens a request into its
 * scene, link path and query, title and description, so one string assertion covers all of them.
 * The reply test builds SDK response bundles itself and launches, by hand, the activity that the
 * SDK's send starts.
 */
package com.evrenor.kidsmedia.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.evrenor.kidsmedia.R;
import com.evrenor.kidsmedia.TestHost;
import com.evrenor.kidsmedia.control.application.KidsMediaApplication;
import com.evrenor.kidsmedia.model.constants.RuntimeConfig;
import com.evrenor.kidsmedia.view.audio.activity.AudioAlbumDetailActivity;
import com.evrenor.kidsmedia.view.user.activity.UserSettingsActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J28: the share buttons build the web-page message for the WeChat SDK; WXEntryActivity answers WeChat's replies. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    /** What the app asked the WeChat SDK to send (the real SDK still gets each call). */
    private final List<SendMessageToWX.Req> sent = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        TestHost.reset();
        TestHost.wifi();
        // wxApi is static, so get(null) reads it without an instance, and the set below replaces
        // it for every later caller in this process.
        Field field = KidsMediaApplication.class.getDeclaredField("wxApi");
        field.setAccessible(true);
        IWXAPI sdk = (IWXAPI) field.get(null);
        // The handler records only sendReq calls, and still invokes each method on the saved SDK
        // object with the same arguments, so return values are those of the real SDK.
        field.set(null, Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class}, (p, m, args) -> {
            if (m.getName().equals("sendReq")) sent.add((SendMessageToWX.Req) args[0]);
            return m.invoke(sdk, args);
        }));
    }

    @After
    public void tearDown() throws Exception {
        TestHost.finish();
    }

    /** Opens the share dialog with `button`, waits for the thumbnail, picks `target`, returns the request sent. */
    private SendMessageToWX.Req share(Activity activity, int button, int target) throws Exception {
        activity.findViewById(button).performClick();
        // getLatestDialog returns the newest dialog Robolectric has seen, which must be the one
        // the click just opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        // getDeclaredField looks only at the dialog's own class, so mediaMessage must be declared
        // there; otherwise it throws NoSuchFieldException and the test fails.
        Field message = dialog.getClass().getDeclaredField("mediaMessage");
        message.setAccessible(true);
        // Polls until thumbData is non-null, so a target is tapped only after the thumbnail has
        // been attached to the message.
        TestHost.waitUntil(() -> {
            try {
                return ((WXMediaMessage) message.get(dialog)).thumbData != null;
            } catch (IllegalAccessException e) {
                // The lambda cannot throw a checked exception, so a reflection failure becomes an
                // assertion failure.
                throw new AssertionError(e);
            }
        });
        dialog.findViewById(target).performClick();
        // Lets queued work run so the send reaches the proxy before the list is read.
        TestHost.idleFor(10);
        // remove(0) takes the oldest request and throws IndexOutOfBoundsException if nothing was
        // sent. Removing it leaves the list ready for the next share in the same test.
        SendMessageToWX.Req req = sent.remove(0);
        // checkArgs is the SDK's own validation of the request's fields.
        assertTrue(req.checkArgs());
        assertTrue(!dialog.isShowing());
        return req;
    }

    private static String summary(SendMessageToWX.Req req) throws Exception {
        // URI drops the host, which is checked separately, and getQuery returns the decoded query,
        // so the expected strings hold plain text rather than percent escapes. As the expectations
        // show, the chat target gives scene 0 and the other target gives scene 1.
        URI link = new URI(((WXWebpageObject) req.message.mediaObject).webpageUrl);
        return req.scene + " " + link.getPath() + "?" + link.getQuery() + " | " + req.message.title + " | " + req.message.description;
    }

    @Test
    public void albumAndSongShareTheirAlbumPage() throws Exception {
        Activity main = TestHost.startApp();
        main.startActivity(AudioAlbumDetailActivity.makeIntent(main, 1105));
        Activity album = TestHost.follow(main);
        // Waits for the album title to be filled in before sharing, so the message is built from
        // loaded album data.
        TestHost.waitUntil(() -> ((TextView) album.findViewById(R.id.tv_center_text)).length() > 0);
        SendMessageToWX.Req req = share(album, R.id.btn_share, R.id.tv_chat);
        assertTrue(((WXWebpageObject) req.message.mediaObject).webpageUrl.startsWith(RuntimeConfig.WX_HOST_URL + "/"));
        assertEquals("0 /special-share.html?name=经典儿歌 2&listid=1105 | 经典儿歌 2 | 我家宝贝很喜欢故事云的这个专辑，推荐给各位宝爸宝妈！", summary(req));

        // Play all opens the song screen, and its love button becoming enabled is taken as the
        // sign that the screen is ready. Its share links to the same album page, but with a
        // description that names the album.
        album.findViewById(R.id.btn_play_all).performClick();
        Activity song = TestHost.follow(album);
        TestHost.waitUntil(() -> song.findViewById(R.id.btn_love).isEnabled());
        assertEquals("1 /special-share.html?name=经典儿歌 2&listid=1105 | 经典儿歌 2 | 我家宝贝很喜欢故事云的《经典儿歌 2》，推荐给各位宝爸宝妈！",
                summary(share(song, R.id.btn_share, R.id.tv_pengyouquan)));
    }

    @Test
    public void videoAndAppShares() throws Exception {
        Activity video = TestHost.openFirstHomeVideo();
        assertEquals("0 /video_detail.html?id=101 | 小熊跳舞 | 我家宝贝很喜欢故事云的这个视频，推荐给各位宝爸宝妈！",
                summary(share(video, R.id.btn_share, R.id.tv_chat)));

        // Settings is built directly rather than reached through the app. Its share links to the
        // package download address rather than a page with a query, so the whole link is compared
        // instead of a summary.
        Activity settings = Robolectric.buildActivity(UserSettingsActivity.class).setup().get();
        SendMessageToWX.Req req = share(settings, R.id.btn_share, R.id.tv_pengyouquan);
        assertEquals("1 | http://downloads.example/apk/app.apk | 我家宝贝超爱的儿歌APP，推荐给各位宝爸宝妈！ | 故事云，听见未来",
                req.scene + " | " + ((WXWebpageObject) req.message.mediaObject).webpageUrl + " | " + req.message.title + " | " + req.message.description);
    }

    @Test
    public void wxEntryToastsEachReplyFromWeChat() throws Exception {
        // The codes and toasts are paired by index: each reply code must produce the toast at the
        // same position.
        int[] codes = {BaseResp.ErrCode.ERR_OK, BaseResp.ErrCode.ERR_USER_CANCEL, BaseResp.ErrCode.ERR_AUTH_DENIED};
        String[] toasts = {"分享成功", "已取消分享", "分享失败"};
        for (int i = 0; i < codes.length; i++) {
            SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
            resp.errCode = codes[i];
            MMessageActV2.Args reply = new MMessageActV2.Args();
            // Addressing the reply to this app's package makes the SDK's send start an activity
            // inside the app.
            reply.targetPkgName = TestHost.app().getPackageName();
            reply.content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
            reply.launchMode = 0;
            reply.bundle = new Bundle();
            // toBundle writes the response fields, including errCode, into the bundle that
            // MMessageActV2 delivers.
            resp.toBundle(reply.bundle);
            reply.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
            assertTrue(MMessageActV2.send(TestHost.app(), reply));
            // Robolectric only records started activities, so the intent is taken from the
            // application's record and launched by hand.
            Intent intent = shadowOf((android.app.Application) TestHost.app()).getNextStartedActivity();
            Activity entry = TestHost.launch(intent);
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            // The entry screen finishes itself after each toast.
            assertTrue(entry.isFinishing());
        }
    }
}
