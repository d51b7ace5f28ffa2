/*
 * Shows an album's songs as RecyclerView rows, each with a title, a duration, a playing indicator
 * and a download control. The download control's look follows the song's Aria download task, which
 * is looked up by the song's resource URL. onBindViewHolder draws a row from the SongInfoDao at
 * its position and attaches three click handlers: the row root asks the listener to play, the
 * download button starts or resumes a download, and the percentage text stops it. findItemByUrl
 * and updateItem let a caller redraw one row's download control as progress arrives, without
 * rebinding the row. Rows are sized from pixel values that the constructor computes and the inner
 * ViewHolder applies.
 */
package com.evrenor.kidsmedia.view.audio.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.download.DownloadEntity;
import com.arialyy.aria.core.download.DownloadTaskEntity;
import com.renvelia.androidbase.utils.DateUtils;
import com.renvelia.androidbase.utils.DisplayUtils;
import com.renvelia.androidbase.utils.NetworkKit;
import com.renvelia.androidbase.utils.SPUtils;
import com.evrenor.kidsmedia.R;
import com.evrenor.kidsmedia.control.application.KidsMediaApplication;
import com.evrenor.kidsmedia.control.utils.PathUtils;
import com.evrenor.kidsmedia.model.cache.GlobalCache;
import com.evrenor.kidsmedia.model.database.SongInfoDao;
import com.evrenor.kidsmedia.view.base.BaseAppRecyclerAdapter;
import com.evrenor.kidsmedia.view.widget.MathDialog;

public class AudioAlbumSongAdapter extends BaseAppRecyclerAdapter<SongInfoDao, AudioAlbumSongAdapter.ViewHolder> {

    /**
     * Receives play and download requests and may be null; with a null listener, taps still start
     * or stop downloads but report nothing.
     */
    private OnItemClickListener itemClickListener;

    /**
     * Row height in pixels, converted from 57 dp and applied to each row's root by ViewHolder.
     */
    private int itemHeight;
    /**
     * Widest the song title may grow: screen width minus 87 dp. For example, if 87 dp converts to
     * 261 px on a screen 1080 px wide, titles stop at 819 px.
     */
    private int maxWidth;

    public AudioAlbumSongAdapter(Context context, OnItemClickListener itemClickListener) {
        super(context);
        this.itemHeight = DisplayUtils.dip2px(context, 57);
        this.maxWidth = DisplayUtils.getScreenSize(context)[0] - DisplayUtils.dip2px(context, 87);
        this.itemClickListener = itemClickListener;
    }

    /**
     * Linear scan that returns the first position whose song has this resource URL, or -1 if none
     * matches. TextUtils.equals treats two nulls as equal, so a null URL matches the first item
     * whose URL is also null.
     */
    public int findItemByUrl(String resourceUrl) {
        int result = -1;
        for (int i = 0; i < getItemCount(); ++i) {
            SongInfoDao item = getItem(i);
            if (item != null && TextUtils.equals(resourceUrl, item.getResourceUrl())) {
                result = i;
                break;
            }
        }

        return result;
    }

    /**
     * Redraws only the download control of an already bound row from a download entity. Null
     * arguments are ignored. Any state other than 0, 1, 2 or 7 shows the percentage text instead of
     * the button.
     */
    public void updateItem(ViewHolder holder, DownloadEntity entity) {
        if (holder == null || entity == null) {
            return;
        }

        int state = entity.getState();

        // The images chosen for states 0, 1, 2 and 7 match the ones onBindViewHolder picks. Other
        // states differ between the two methods: here they all show the percentage, but
        // onBindViewHolder shows the percentage only for 3, 4 and 5.
        switch (state) {
            case 1:
                holder.btnSongDownload.setVisibility(View.VISIBLE);
                holder.tvProgress.setVisibility(View.INVISIBLE);
                holder.btnSongDownload.setImageResource(R.drawable.detail_button_complete);
                // Disabled, so in state 1 a tap on the button does nothing.
                holder.btnSongDownload.setEnabled(false);
                break;

            case 0:
            case 2:
                holder.btnSongDownload.setVisibility(View.VISIBLE);
                holder.tvProgress.setVisibility(View.INVISIBLE);
                holder.btnSongDownload.setImageResource(R.drawable.detail_button_stop);
                holder.btnSongDownload.setEnabled(true);
                break;

            case 7:
                holder.btnSongDownload.setVisibility(View.VISIBLE);
                holder.tvProgress.setVisibility(View.INVISIBLE);
                holder.btnSongDownload.setImageResource(R.drawable.detail_button_download);
                holder.btnSongDownload.setEnabled(true);
                break;

            default:
                holder.btnSongDownload.setVisibility(View.INVISIBLE);
                holder.tvProgress.setVisibility(View.VISIBLE);
                holder.tvProgress.setText(entity.getPercent() + "%");
                break;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so ViewHolder sets the root's layout params itself.
        View view = inflater.inflate(R.layout.item_audio_album_song, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Returns early for a missing or invalid song, without touching the row's views or
        // listeners.
        final SongInfoDao songInfoDao = getItem(position);
        if (songInfoDao == null || !songInfoDao.isValid()) {
            return;
        }

        holder.tvSongName.setText(songInfoDao.getTitle());
        // The duration is multiplied by 1000L; the long literal makes the product a long before it
        // reaches duration2Str. For example, 185 becomes 185000.
        holder.tvSongDuration.setText(DateUtils.duration2Str(songInfoDao.getDuration() * 1000L));

        // Hides the divider under the last row only. For example, with 10 songs only position 9
        // hides it.
        holder.divideLine.setVisibility(position == getItemCount() - 1 ? View.INVISIBLE : View.VISIBLE);

        // A null task means Aria has no download for this URL; that case is drawn the same as
        // state 7.
        DownloadTaskEntity taskEntity = Aria.download(context).getDownloadTask(songInfoDao.getResourceUrl());

        if (taskEntity == null || 7 == taskEntity.getState()) {
            holder.btnSongDownload.setVisibility(View.VISIBLE);
            holder.tvProgress.setVisibility(View.INVISIBLE);
            holder.btnSongDownload.setImageResource(R.drawable.detail_button_download);
            holder.btnSongDownload.setEnabled(true);
        } else {
            // States 3, 4 and 5 show the entity's percent in place of the button. Any state not
            // listed falls back to the download image.
            switch (taskEntity.getState()) {
                case 1:
                    holder.btnSongDownload.setVisibility(View.VISIBLE);
                    holder.tvProgress.setVisibility(View.INVISIBLE);
                    holder.btnSongDownload.setImageResource(R.drawable.detail_button_complete);
                    holder.btnSongDownload.setEnabled(false);
                    break;

                case 0:
                case 2:
                    holder.btnSongDownload.setVisibility(View.VISIBLE);
                    holder.tvProgress.setVisibility(View.INVISIBLE);
                    holder.btnSongDownload.setImageResource(R.drawable.detail_button_stop);
                    holder.btnSongDownload.setEnabled(true);
                    break;

                case 3:
                case 4:
                case 5:
                    holder.btnSongDownload.setVisibility(View.INVISIBLE);
                    holder.tvProgress.setVisibility(View.VISIBLE);
                    holder.tvProgress.setText(taskEntity.getEntity().getPercent() + "%");
                    break;

                default:
                    holder.btnSongDownload.setVisibility(View.VISIBLE);
                    holder.tvProgress.setVisibility(View.INVISIBLE);
                    holder.btnSongDownload.setImageResource(R.drawable.detail_button_download);
                    holder.btnSongDownload.setEnabled(true);
                    break;
            }
        }

        // Only the row whose id equals the cached playing id gets icon_playing, which is cast to
        // AnimationDrawable and started. Every other row clears the image, so a recycled row does
        // not keep the indicator.
        if (songInfoDao.getId() == GlobalCache.getInstance().getPlayingSongId()) {
            holder.ivPlaying.setImageResource(R.drawable.icon_playing);
            AnimationDrawable animationDrawable = (AnimationDrawable) holder.ivPlaying.getDrawable();
            animationDrawable.start();
        } else {
            holder.ivPlaying.setImageDrawable(null);
        }

        // Stops the Aria download for this URL if an entity exists. This handler does not change
        // the row's views.
        holder.tvProgress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DownloadEntity downloadEntity = Aria.download(context).getDownloadEntity(songInfoDao.getResourceUrl());
                if (downloadEntity != null) {
                    Aria.download(context).load(downloadEntity).stop();
                }
            }
        });

        // Captures holder and songInfoDao from this bind. An empty or null URL makes the tap do
        // nothing.
        holder.btnSongDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(songInfoDao.getResourceUrl())) {
                    return;
                }

                // The MathDialog appears only when a network is available, its type is not 1, and
                // the "using_4g" preference is false; in that case the download starts only from
                // onMathRight. In every other case, including when no network is available, the
                // download starts at once.
                if (NetworkKit.isNetworkAvailable(context) && 1 != NetworkKit.getNetworkType(KidsMediaApplication.getApplication()) && !SPUtils.getBoolean("using_4g", false)) {
                    new MathDialog(context, new MathDialog.OnMathListener() {
                        @Override
                        public void onMathRight() {
                            holder.btnSongDownload.setVisibility(View.INVISIBLE);
                            holder.tvProgress.setVisibility(View.VISIBLE);

                            // An existing entity is resumed and its progress shown. Otherwise a
                            // new download is written to the PathUtils cache path for this URL,
                            // and the text starts at 0%.
                            DownloadEntity downloadEntity = Aria.download(context).getDownloadEntity(songInfoDao.getResourceUrl());
                            if (downloadEntity != null) {
                                holder.tvProgress.setText(getProgress(downloadEntity.getCurrentProgress(), downloadEntity.getFileSize()));
                                Aria.download(context).load(downloadEntity).start();
                            } else {
                                holder.tvProgress.setText("0%");
                                Aria.download(context)
                                        .load(songInfoDao.getResourceUrl())
                                        .setDownloadPath(PathUtils.getDownloadCacheDir(context, songInfoDao.getResourceUrl()))
                                        .start();
                            }

                            // The listener hears about the download only after the download has
                            // been started.
                            if (itemClickListener != null) {
                                itemClickListener.onDownload(songInfoDao.getId());
                            }
                        }
                    }).show();
                } else {
                    // Same steps as onMathRight, run without the dialog.
                    holder.btnSongDownload.setVisibility(View.INVISIBLE);
                    holder.tvProgress.setVisibility(View.VISIBLE);

                    DownloadEntity downloadEntity = Aria.download(context).getDownloadEntity(songInfoDao.getResourceUrl());
                    if (downloadEntity != null) {
                        holder.tvProgress.setText(getProgress(downloadEntity.getCurrentProgress(), downloadEntity.getFileSize()));
                        Aria.download(context).load(downloadEntity).start();
                    } else {
                        holder.tvProgress.setText("0%");
                        Aria.download(context)
                                .load(songInfoDao.getResourceUrl())
                                .setDownloadPath(PathUtils.getDownloadCacheDir(context, songInfoDao.getResourceUrl()))
                                .start();
                    }

                    if (itemClickListener != null) {
                        itemClickListener.onDownload(songInfoDao.getId());
                    }
                }
            }
        });

        // A tap anywhere on the row root asks the listener to play this song.
        holder.rlRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onPlay(songInfoDao.getId());
                }
            }
        });
    }

    /**
     * Returns a whole percent, rounded down, and returns 0% for a zero size instead of dividing by
     * zero. For example, 512000 of 2048000 gives 25%.
     */
    private String getProgress(long currentProgress, long fileSize) {
        if (0 == fileSize) {
            return "0%";
        } else {
            return currentProgress * 100 / fileSize + "%";
        }
    }

    /**
     * An inner (non-static) class, so the constructor can read the adapter's itemHeight and
     * maxWidth.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.rl_root)
        RelativeLayout rlRoot;
        @BindView(R.id.tv_song_name)
        TextView tvSongName;
        @BindView(R.id.iv_playing)
        ImageView ivPlaying;
        @BindView(R.id.tv_song_duration)
        TextView tvSongDuration;
        @BindView(R.id.btn_song_download)
        ImageView btnSongDownload;
        @BindView(R.id.tv_progress)
        TextView tvProgress;
        @BindView(R.id.divide_line)
        View divideLine;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            // Full width and itemHeight replace whatever params the root had, because the row was
            // inflated without a parent.
            AbsListView.LayoutParams param = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, itemHeight);
            rlRoot.setLayoutParams(param);

            tvSongName.setMaxWidth(maxWidth);
        }
    }

    /**
     * Callbacks a row raises, each given the song's id from SongInfoDao.getId.
     */
    public interface OnItemClickListener {
        /**
         * 下载
         * @param songId 歌曲ID
         */
        void onDownload(int songId);

        /**
         * 播放
         * @param songId 歌曲ID
         */
        void onPlay(int songId);
    }
}
