/*
 * Drives the playlist RecyclerView. Each row binds a cover and a title, and the row whose id
 * equals playingVideoId is marked selected. The host calls setPlayingVideoId whenever playback
 * moves, which rebinds every row so the old highlight is cleared. It can find the row to scroll to
 * through getItemPosition. Row taps hand the whole item to the listener.
 */
package com.evrenor.kidsmedia.view.video.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.evrenor.kidsmedia.R;
import com.evrenor.kidsmedia.model.database.VideoInfoDao;
import com.evrenor.kidsmedia.view.base.BaseAppRecyclerAdapter;

/**
 * The playlist beside the player. The playing video is highlighted; a tap reports the video.
 */
public class VideoPlayAdapter extends BaseAppRecyclerAdapter<VideoInfoDao, VideoPlayAdapter.ViewHolder> {

    private OnVideoSelectListener videoSelectListener;
    /**
     * -1 until the host sets an id, so no row is highlighted at first unless a video has id -1.
     */
    private int playingVideoId = -1;
    private RequestOptions options = new RequestOptions().centerCrop();

    public VideoPlayAdapter(Context context, OnVideoSelectListener videoSelectListener) {
        super(context);
        this.videoSelectListener = videoSelectListener;
    }

    /**
     * Position of the video with this id, or -1.
     */
    public int getItemPosition(int videoId) {
        // Linear scan that skips null or invalid items; the first match wins.
        for (int i = 0; i < getItemCount(); i++) {
            VideoInfoDao videoInfoDao = getItem(i);
            if (videoInfoDao != null && videoInfoDao.isValid() && videoInfoDao.getId() == videoId) {
                return i;
            }
        }
        return -1;
    }

    public void setPlayingVideoId(int playingVideoId) {
        this.playingVideoId = playingVideoId;
        // A full rebind, because both the old playing row and the new one change.
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_video_play, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final VideoInfoDao videoInfoDao = getItem(position);
        if (videoInfoDao == null || !videoInfoDao.isValid()) {
            return;
        }

        Glide.with(context).load(videoInfoDao.getPicUrl()).apply(options).into(holder.ivIcon);
        holder.tvTitle.setText(videoInfoDao.getTitle());
        // Setting this on every bind also clears the selection on recycled rows that showed the
        // previous video.
        holder.itemView.setSelected(videoInfoDao.getId() == playingVideoId);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoSelectListener != null) {
                    videoSelectListener.onVideoSelect(videoInfoDao);
                }
            }
        });
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivIcon;
        TextView tvTitle;

        ViewHolder(View view) {
            super(view);
            ivIcon = view.findViewById(R.id.iv_icon);
            tvTitle = view.findViewById(R.id.tv_title);
        }
    }

    public interface OnVideoSelectListener {
        void onVideoSelect(VideoInfoDao videoInfoDao);
    }
}
