/*
 * Builds one home row per category. Inside each row it inflates a fresh cell for each valid video
 * and reuses VideoAlbumListAdapter's static bindDownload and showState, so cells behave like list
 * rows. Each cell's tag holds its resource URL, and updateItem uses that tag to find the cell for
 * a download entity, so a row must have been bound before updates for it can land. The more
 * control and the cells reach the rest of the app through an EventBus event and an activity
 * intent.
 */
package com.evrenor.kidsmedia.view.video.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.arialyy.aria.core.download.DownloadEntity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.evrenor.kidsmedia.R;
import com.evrenor.kidsmedia.control.manager.glide.GlideRoundTransform;
import com.evrenor.kidsmedia.model.database.VideoHomePageCategoryInfoDao;
import com.evrenor.kidsmedia.model.database.VideoInfoDao;
import com.evrenor.kidsmedia.model.event.TabChangeEvent;
import com.evrenor.kidsmedia.view.base.BaseAppAdapter;
import com.evrenor.kidsmedia.view.base.BaseAppViewHolder;
import com.evrenor.kidsmedia.view.video.activity.VideoPlayActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * Home rows, one per video category: its title, a "more" control that opens the category's tab,
 * and its videos side by side, each with a download control. A tap on a video plays it within its
 * category.
 */
public class VideoCategoryAdapter extends BaseAppAdapter<VideoHomePageCategoryInfoDao> {

    /**
     * Shared by every cell: crop first, then round the corners.
     */
    private RequestOptions options;

    public VideoCategoryAdapter(Context context) {
        super(context);
        options = new RequestOptions()
                .transforms(new CenterCrop(), new GlideRoundTransform(mContext, 4, R.color.black_15_transparent, 1));
    }

    /**
     * Redraws the download control of the row's video whose URL is the entity's.
     */
    public void updateItem(ViewHolder holder, DownloadEntity entity) {
        if (holder == null || entity == null) {
            return;
        }

        // Every matching cell is redrawn, so a video listed twice in one row updates in both
        // places. Cells with other URLs are left untouched.
        for (int i = 0; i < holder.llContent.getChildCount(); i++) {
            View cell = holder.llContent.getChildAt(i);
            // Each video's view keeps its resource URL as the tag.
            if (TextUtils.equals((String) cell.getTag(), entity.getUrl())) {
                // The raw Aria state is drawn without bindDownload's mapping, the same as in
                // VideoAlbumListAdapter.updateItem.
                VideoAlbumListAdapter.showState(cell.findViewById(R.id.btn_download),
                        cell.findViewById(R.id.tv_progress), entity.getState(), entity.getPercent());
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_video_category, parent, false);
            viewHolder = new ViewHolder(convertView);
        } else {
            // A recycled row is expected to carry its ViewHolder as its tag.
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final VideoHomePageCategoryInfoDao categoryInfoDao = getItem(position);
        if (categoryInfoDao == null || !categoryInfoDao.isValid()) {
            return convertView;
        }

        // Kept in a final local so that both anonymous listeners below can capture it.
        final int videoTypeId = categoryInfoDao.getVideoTypeId();
        viewHolder.tvTitle.setText(categoryInfoDao.getVideoType());
        // Only categories with their own tab (isPage 1) can be opened from here.
        viewHolder.btnMore.setVisibility(categoryInfoDao.getIsPage() == 1 ? View.VISIBLE : View.GONE);
        // Set on every bind, whether the control is shown or not, so the listener always carries
        // the current category.
        viewHolder.btnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts on the default EventBus with this row's category id. The tab switch itself
                // is left to whichever subscriber handles TabChangeEvent.
                EventBus.getDefault().post(new TabChangeEvent(1, videoTypeId));
            }
        });

        // A recycled row still holds the previous category's cells, and without this they would
        // pile up on every bind.
        viewHolder.llContent.removeAllViews();
        for (final VideoInfoDao videoInfoDao : categoryInfoDao.getVideoList()) {
            // Null or invalid videos get no cell, so a row can have fewer cells than the category
            // has videos.
            if (videoInfoDao == null || !videoInfoDao.isValid()) {
                continue;
            }

            View cell = mInflater.inflate(R.layout.item_video_category_video, viewHolder.llContent, false);
            // updateItem matches this tag against the download entity's URL.
            cell.setTag(videoInfoDao.getResourceUrl());
            Glide.with(mContext).load(videoInfoDao.getPicUrl()).apply(options).into((ImageView) cell.findViewById(R.id.iv_icon));
            ((TextView) cell.findViewById(R.id.tv_video_name)).setText(videoInfoDao.getTitle());
            // Gives the cell the same stop and start behaviour as a list row. The cell layout must
            // contain views with the ids btn_download and tv_progress.
            VideoAlbumListAdapter.bindDownload(mContext, videoInfoDao.getResourceUrl(),
                    cell.findViewById(R.id.btn_download), cell.findViewById(R.id.tv_progress));
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, VideoPlayActivity.class);
                    // The extras are keyed video_id and category_id, and these keys must match
                    // what VideoPlayActivity reads.
                    intent.putExtra("video_id", videoInfoDao.getId());
                    intent.putExtra("category_id", videoTypeId);
                    mContext.startActivity(intent);
                }
            });
            viewHolder.llContent.addView(cell);
        }

        return convertView;
    }

    public class ViewHolder extends BaseAppViewHolder {
        TextView tvTitle;
        View btnMore;
        LinearLayout llContent;

        ViewHolder(View view) {
            super(view);
            tvTitle = view.findViewById(R.id.tv_title);
            btnMore = view.findViewById(R.id.btn_more);
            llContent = view.findViewById(R.id.ll_content);
        }
    }
}
