/*
 * A bottom dialog that shares a song's album, an album, a video or a plain URL to a chat or to the
 * timeline through the WeChat SDK. setShareObject must run before a share button is tapped: it
 * builds the WXMediaMessage, records a resource type, and starts an async cover load that fills
 * the message thumbnail. The share handlers then fill a default description chosen by that type
 * and by chat or timeline, send the request through the application's WeChat API, and close the
 * dialog.
 */
package com.evrenor.kidsmedia.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.renvelia.androidbase.utils.DisplayUtils;
import com.renvelia.androidbase.utils.IOUtils;
import com.evrenor.kidsmedia.R;
import com.evrenor.kidsmedia.control.application.KidsMediaApplication;
import com.evrenor.kidsmedia.model.constants.RuntimeConfig;
import com.evrenor.kidsmedia.model.database.AlbumInfoDao;
import com.evrenor.kidsmedia.model.database.SongInfoDao;
import com.evrenor.kidsmedia.model.database.VideoInfoDao;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.io.ByteArrayOutputStream;

/**
 * @description: 自定义微信分享弹窗
 */

public class CustomShareDialog extends Dialog {

    Context context;
    /**
     * Set by setShareObject: 1 video, 2 album, 3 song, 4 plain URL.
     */
    int resourceType;
    RequestOptions requestOptions;

    /**
     * The message the next share sends; it stays null until setShareObject handles a supported
     * type.
     */
    WXMediaMessage mediaMessage;
    int thumbSize;

    public CustomShareDialog(@NonNull Context context) {
        super(context, R.style.custom_progress_dialog);
        this.context = context;
        init(context);
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_custom_share, null);
        setContentView(view);
        ButterKnife.bind(this, view);

        // Thumbnail edge in pixels, used both for the Glide size override and for scaling the
        // launcher icon.
        thumbSize = DisplayUtils.dip2px(context, 20);
        requestOptions = new RequestOptions().override(thumbSize, thumbSize);

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Full screen width minus dip16, raised dip8 from the bottom edge.
        lp.width = DisplayUtils.getScreenSize(context)[0] - context.getResources().getDimensionPixelSize(R.dimen.dip16);
        lp.y = context.getResources().getDimensionPixelSize(R.dimen.dip8);
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0x55000000));
        dialogWindow.setAttributes(lp);
        dialogWindow.setWindowAnimations(android.R.style.Animation_Dialog);
        // Touching outside does not close the dialog, but the back key still cancels it.
        setCanceledOnTouchOutside(false);
        setCancelable(true);
    }

    @OnClick(R.id.tv_chat)
    public void onTvChatClicked() {
        shareUrl(true);
        dismiss();
    }

    @OnClick(R.id.tv_pengyouquan)
    public void onTvPengyouquanClicked() {
        shareUrl(false);
        dismiss();
    }

    @OnClick(R.id.btn_cancel)
    public void onBtnCancelClicked() {
        // Uses cancel rather than dismiss, so a registered cancel listener also runs.
        cancel();
    }

    public void setShareObject(Object object) {
        // A null object, or any type not handled below, keeps the message and resource type from
        // the previous call.
        if (object == null) {
            return;
        }
        String imgUrl = null;
        if (object instanceof SongInfoDao) {
            resourceType = 3;
            SongInfoDao bean = (SongInfoDao) object;

            WXWebpageObject webpage = new WXWebpageObject();
            // A song share links to the page of the song's album, with the album title URI-encoded
            // for the name parameter.
            webpage.webpageUrl = RuntimeConfig.WX_HOST_URL + "/special-share.html?name=" + Uri.encode(bean.getAlbumTitle()) + "&listid=" + bean.getAlbumId();

            mediaMessage = new WXMediaMessage(webpage);
            mediaMessage.title = bean.getAlbumTitle();

            imgUrl = bean.getPicUrl();

        } else if (object instanceof AlbumInfoDao) {
            resourceType = 2;
            AlbumInfoDao bean = (AlbumInfoDao) object;

            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = RuntimeConfig.WX_HOST_URL + "/special-share.html?name=" + Uri.encode(bean.getTitle()) + "&listid=" + bean.getId();

            mediaMessage = new WXMediaMessage(webpage);
            mediaMessage.title = bean.getTitle();
            imgUrl = bean.getPicUrl();

        } else if (object instanceof VideoInfoDao) {
            resourceType = 1;
            VideoInfoDao bean = (VideoInfoDao) object;

            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = RuntimeConfig.WX_HOST_URL + "/video_detail.html?id=" + bean.getId();

            mediaMessage = new WXMediaMessage(webpage);
            mediaMessage.title = bean.getTitle();
            imgUrl = bean.getPicUrl();
        } else if (object instanceof String) {
            resourceType = 4;
            String url = (String) object;
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = url;

            mediaMessage = new WXMediaMessage(webpage);
            mediaMessage.title = "我家宝贝超爱的儿歌APP，推荐给各位宝爸宝妈！";
            mediaMessage.description = "故事云，听见未来";

            // A plain URL gets the launcher icon as thumbnail, scaled to a thumbSize square and
            // PNG-encoded right away; PNG ignores the quality value.
            Bitmap bmp = BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.ic_launcher);
            Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, thumbSize, thumbSize, true);

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            thumbBmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
            mediaMessage.thumbData = baos.toByteArray();
            bmp.recycle();
            IOUtils.closeQuietly(baos);
        }

        // The cover loads asynchronously. A share sent before onResourceReady goes out without
        // thumbData, and a late cover goes to the message it was loaded for.
        if (null != imgUrl) {
            final WXMediaMessage message = mediaMessage;
            Glide.with(context)
                    .asBitmap()
                    .load(imgUrl)
                    .apply(requestOptions)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            resource.compress(Bitmap.CompressFormat.PNG, 100, baos);
                            message.thumbData = baos.toByteArray();
                        }
                    });
        }

    }


    private void shareUrl(boolean isChat) {
        if (mediaMessage == null) {
            return;
        }
        // Only an empty description is filled, and the text written stays on the message, so a
        // second share of the same object reuses the first wording; plain URL shares already carry
        // a description.
        if (TextUtils.isEmpty(mediaMessage.description)) {
            // Types 2 and 3 get album wording and type 1 gets video wording; chat uses a fixed
            // sentence, while the timeline puts the title inside 《》.
            if (2 == resourceType || 3 == resourceType) {
                if (isChat) {
                    mediaMessage.description = "我家宝贝很喜欢故事云的这个专辑，推荐给各位宝爸宝妈！";
                } else {
                    mediaMessage.description = String.format("我家宝贝很喜欢故事云的《%s》，推荐给各位宝爸宝妈！", mediaMessage.title);
                }
            } else {
                if (isChat) {
                    mediaMessage.description = "我家宝贝很喜欢故事云的这个视频，推荐给各位宝爸宝妈！";
                } else {
                    mediaMessage.description = String.format("我家宝贝很喜欢故事云的《%s》，推荐给各位宝爸宝妈！", mediaMessage.title);
                }
            }
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as the transaction id.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = mediaMessage;
        // isChat selects the chat session scene; otherwise the share goes to the timeline.
        req.scene = isChat ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        KidsMediaApplication.getWxApi().sendReq(req);
    }
}
