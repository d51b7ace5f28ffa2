/*
 * Video form of UserItemAdapter with 90 dp covers. Rows show cover, title and duration, and
 * outside pick mode a tap starts VideoPlayActivity with the video's id.
 */
package com.evrenor.kidsmedia.view.user.adapter;

import android.content.Context;
import android.content.Intent;

import com.renvelia.androidbase.utils.DateUtils;
import com.evrenor.kidsmedia.model.database.VideoInfoDao;
import com.evrenor.kidsmedia.view.video.activity.VideoPlayActivity;

/**
 * Cached videos; a tap plays the video.
 */
public class UserVideoAdapter extends UserItemAdapter<VideoInfoDao> {

    public UserVideoAdapter(Context context) {
        this(context, null);
    }

    UserVideoAdapter(Context context, SelectCountChangeListener listener) {
        super(context, listener, 90);
    }

    @Override
    protected int getId(VideoInfoDao item) {
        return item.getId();
    }

    @Override
    protected void bind(ViewHolder holder, VideoInfoDao item) {
        // Duration in seconds times 1000L gives milliseconds, so 60 becomes 60000.
        show(holder, item.getPicUrl(), item.getTitle(), DateUtils.duration2Str(item.getDuration() * 1000L));
    }

    @Override
    protected void onItemClick(VideoInfoDao item) {
        Intent intent = new Intent(context, VideoPlayActivity.class);
        // The id goes in as an int under "video_id", the same key the search results use.
        intent.putExtra("video_id", item.getId());
        context.startActivity(intent);
    }
}
