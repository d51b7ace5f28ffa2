/*
 * Binds video rows for a list and also holds the download-control logic that VideoCategoryAdapter
 * reuses through the static showState and bindDownload. bindDownload reads the current Aria task
 * for a URL, maps its state and draws the control, then wires taps that stop or start the
 * download. startDownload draws a pending percentage before starting, so the row changes at once.
 * Later progress comes in through updateItem, which does not search for the row itself: callers
 * find it with findItemByUrl and pass the bound holder.
 */
package com.evrenor.kidsmedia.view.video.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.download.DownloadEntity;
import com.arialyy.aria.core.download.DownloadTaskEntity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.renvelia.androidbase.utils.DateUtils;
import com.renvelia.androidbase.utils.NetworkKit;
import com.renvelia.androidbase.utils.SPUtils;
import com.evrenor.kidsmedia.R;
import com.evrenor.kidsmedia.control.application.KidsMediaApplication;
import com.evrenor.kidsmedia.control.manager.glide.GlideRoundTransform;
import com.evrenor.kidsmedia.control.utils.PathUtils;
import com.evrenor.kidsmedia.control.utils.Transformer;
import com.evrenor.kidsmedia.model.database.VideoInfoDao;
import com.evrenor.kidsmedia.view.base.BaseAppAdapter;
import com.evrenor.kidsmedia.view.base.BaseAppViewHolder;
import com.evrenor.kidsmedia.view.widget.MathDialog;

/**
 * Video rows of a category page: cover, title, duration and play count, and a download control
 * that follows the download task for the video's resource URL. A tap on a row reports the video id.
 */
public class VideoAlbumListAdapter extends BaseAppAdapter<VideoInfoDao> {

    /**
     * May be null; row taps are then ignored.
     */
    private OnVideoClickListener videoClickListener;
    private RequestOptions options;

    public VideoAlbumListAdapter(Context context, OnVideoClickListener videoClickListener) {
        super(context);
        this.videoClickListener = videoClickListener;
        // Built once and shared by every row. CenterCrop runs before the rounding transform, so
        // the corners are rounded on the cropped cover.
        options = new RequestOptions()
                .transforms(new CenterCrop(), new GlideRoundTransform(mContext, 4, R.color.black_15_transparent, 1));
    }

    /**
     * Index of the first row whose resource URL equals the argument, or -1.
     */
    public int findItemByUrl(String resourceUrl) {
        // Linear scan over the current items that skips null or invalid ones. Because
        // TextUtils.equals treats two nulls as equal, a null argument matches a valid item whose
        // URL is null.
        for (int i = 0; i < getCount(); ++i) {
            VideoInfoDao item = getItem(i);
            if (item != null && item.isValid() && TextUtils.equals(resourceUrl, item.getResourceUrl())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Redraws only the download control of a bound row from a download entity.
     */
    public void updateItem(ViewHolder holder, DownloadEntity entity) {
        if (holder != null && entity != null) {
            // The entity's raw state goes straight to showState, without the 0-to-2 and
            // above-5-to-7 mapping that bindDownload applies. For example, state 4 at 37 percent
            // hides the button and shows the text 37%.
            showState(holder.btnDownload, holder.tvProgress, entity.getState(), entity.getPercent());
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_video_album_list, parent, false);
            viewHolder = new ViewHolder(convertView);
        } else {
            // A recycled row is expected to carry its ViewHolder as its tag.
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final VideoInfoDao videoInfoDao = getItem(position);
        if (videoInfoDao != null && videoInfoDao.isValid()) {
            Glide.with(mContext).load(videoInfoDao.getPicUrl()).apply(options).into(viewHolder.ivIcon);
            viewHolder.tvTitle.setText(videoInfoDao.getTitle());
            // Duration is in seconds.
            viewHolder.tvPlayCount.setText(DateUtils.duration2Str(videoInfoDao.getDuration() * 1000L)
                    + "  " + Transformer.transNumber2Str(videoInfoDao.getPlayCount()) + "次播放");
            // Runs on every bind, so a recycled row is redrawn from the task of its current URL
            // and its two download listeners are replaced.
            bindDownload(mContext, videoInfoDao.getResourceUrl(), viewHolder.btnDownload, viewHolder.tvProgress);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (videoClickListener != null) {
                        videoClickListener.onVideoClick(videoInfoDao.getId());
                    }
                }
            });
        }

        return convertView;
    }

    /**
     * Shows the download control for an Aria state: done for 1, stop for 0 and 2, the download
     * button for 7, otherwise the percentage.
     */
    static void showState(ImageView btnDownload, TextView tvProgress, int state, int percent) {
        // Example: state 3 makes button false, so the button is hidden and the percentage shown.
        // State 7 keeps the button with the download image, and state 1 shows the done image on a
        // disabled button.
        boolean button = state <= 2 || state == 7;
        btnDownload.setVisibility(button ? View.VISIBLE : View.INVISIBLE);
        tvProgress.setVisibility(button ? View.INVISIBLE : View.VISIBLE);
        btnDownload.setImageResource(state == 1 ? R.drawable.detail_button_complete
                : state <= 2 ? R.drawable.detail_button_stop : R.drawable.detail_button_download);
        btnDownload.setEnabled(state != 1);
        // The text is set even while hidden, so it is already current when the state switches to
        // progress.
        tvProgress.setText(percent + "%");
    }

    /**
     * Shows the state of the video's download task (none counts as 7, a failed one as stopped)
     * and wires the control: the button starts or resumes the download, the percentage stops it.
     */
    static void bindDownload(final Context context, final String url, final ImageView btnDownload, final TextView tvProgress) {
        DownloadTaskEntity taskEntity = Aria.download(context).getDownloadTask(url);
        // States 1 to 5 pass through unchanged, 0 is drawn as 2, and anything above 5 becomes 7.
        // For example, a task in state 6 at 80 percent is drawn as the plain download button.
        int state = taskEntity == null ? 7 : taskEntity.getState();
        showState(btnDownload, tvProgress, state == 0 ? 2 : state > 5 ? 7 : state,
                taskEntity == null ? 0 : taskEntity.getEntity().getPercent());

        tvProgress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looked up at tap time rather than captured, so the stop acts on whatever entity
                // Aria holds for the URL now. With no entity the tap does nothing.
                DownloadEntity downloadEntity = Aria.download(context).getDownloadEntity(url);
                if (downloadEntity != null) {
                    Aria.download(context).load(downloadEntity).stop();
                }
            }
        });
        btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null or empty URL never starts a download.
                if (TextUtils.isEmpty(url)) {
                    return;
                }
                // On a mobile network without "using_4g" the download waits for a right answer.
                if (NetworkKit.isNetworkAvailable(context) && 1 != NetworkKit.getNetworkType(KidsMediaApplication.getApplication()) && !SPUtils.getBoolean("using_4g", false)) {
                    // Only onMathRight is handled here, and it is this dialog's single path to
                    // startDownload.
                    new MathDialog(context, new MathDialog.OnMathListener() {
                        @Override
                        public void onMathRight() {
                            startDownload(context, url, btnDownload, tvProgress);
                        }
                    }).show();
                } else {
                    // Also reached when no network is available, because the prompt is skipped in
                    // that case.
                    startDownload(context, url, btnDownload, tvProgress);
                }
            }
        });
    }

    private static void startDownload(Context context, String url, ImageView btnDownload, TextView tvProgress) {
        DownloadEntity downloadEntity = Aria.download(context).getDownloadEntity(url);
        // State 3 is drawn first so the row shows the percentage before Aria reports any progress.
        // A download with no entity yet shows 0%.
        showState(btnDownload, tvProgress, 3, downloadEntity == null ? 0 : downloadEntity.getPercent());
        if (downloadEntity != null) {
            // An existing entity is resumed through Aria instead of a second task being created
            // for the same URL.
            Aria.download(context).load(downloadEntity).start();
        } else {
            // A new task saves into the cache directory that PathUtils derives from the context
            // and URL.
            Aria.download(context).load(url).setDownloadPath(PathUtils.getDownloadCacheDir(context, url)).start();
        }
    }

    public class ViewHolder extends BaseAppViewHolder {
        ImageView ivIcon;
        TextView tvTitle;
        TextView tvPlayCount;
        ImageView btnDownload;
        TextView tvProgress;

        ViewHolder(View view) {
            super(view);
            ivIcon = view.findViewById(R.id.iv_icon);
            tvTitle = view.findViewById(R.id.tv_title);
            tvPlayCount = view.findViewById(R.id.tv_play_count);
            btnDownload = view.findViewById(R.id.btn_download);
            tvProgress = view.findViewById(R.id.tv_progress);
        }
    }

    /**
     * Receives the id of the tapped video and is set through the adapter's constructor.
     */
    public interface OnVideoClickListener {
        void onVideoClick(int videoId);
    }
}
