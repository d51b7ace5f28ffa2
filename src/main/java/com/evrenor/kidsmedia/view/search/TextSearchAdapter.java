/*
 * Binds search results of a single resource type into item_media ListView rows. The constructor's
 * type decides how each RealmObject is cast, what fills the row and what a tap does: 1 means
 * VideoInfoDao, 2 AlbumInfoDao, and any other value SongInfoDao. The list must therefore hold
 * objects of that one class. Song rows compare against GlobalCache's playing id to show the
 * animated mark, and a tap on a song passes the adapter's items to GlobalCache to start playback.
 */
package com.evrenor.kidsmedia.view.search;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.renvelia.androidbase.utils.DateUtils;
import com.renvelia.androidbase.utils.DisplayUtils;
import com.evrenor.kidsmedia.R;
import com.evrenor.kidsmedia.control.manager.glide.GlideRoundTransform;
import com.evrenor.kidsmedia.model.cache.GlobalCache;
import com.evrenor.kidsmedia.model.database.AlbumInfoDao;
import com.evrenor.kidsmedia.model.database.SongInfoDao;
import com.evrenor.kidsmedia.model.database.VideoInfoDao;
import com.evrenor.kidsmedia.view.audio.activity.AudioAlbumDetailActivity;
import com.evrenor.kidsmedia.view.base.BaseAppAdapter;
import com.evrenor.kidsmedia.view.base.BaseAppViewHolder;
import com.evrenor.kidsmedia.view.video.activity.VideoPlayActivity;

import io.realm.RealmObject;

import java.util.List;

/**
 * Search hits of one resource type (1 video, 2 album, 3 song). A tap plays the video, opens the
 * album, or plays the listed songs from the tapped one; the playing song is marked.
 */
public class TextSearchAdapter extends BaseAppAdapter<RealmObject> {

    /**
     * Fixed for the adapter's lifetime; it must match the class of every item, or the casts below
     * throw ClassCastException.
     */
    private final int type;
    private final int iconWidth;
    private final RequestOptions options;

    public TextSearchAdapter(Context context, int type) {
        super(context);
        this.type = type;
        // Videos get a wider cover, 90 dp for type 1 and 57 dp otherwise, converted to pixels
        // once.
        this.iconWidth = DisplayUtils.dip2px(context, 1 == type ? 90 : 57);
        options = new RequestOptions()
                .transforms(new CenterCrop(), new GlideRoundTransform(context, 4, R.color.black_15_transparent, 1));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_media, parent, false);
            viewHolder = new ViewHolder(convertView);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final RealmObject item = getItem(position);
        // A deleted or closed Realm object throws when read, so such rows are returned without
        // binding.
        if (item == null || !item.isValid()) {
            return convertView;
        }

        String picUrl;
        if (1 == type) {
            VideoInfoDao video = (VideoInfoDao) item;
            picUrl = video.getPicUrl();
            viewHolder.tvTitle.setText(video.getTitle());
            // Duration is stored in seconds; multiplying by 1000L gives milliseconds as a long, so
            // 125 becomes 125000.
            viewHolder.tvInfo.setText(DateUtils.duration2Str(video.getDuration() * 1000L));
        } else if (2 == type) {
            AlbumInfoDao album = (AlbumInfoDao) item;
            picUrl = album.getPicUrl();
            viewHolder.tvTitle.setText(album.getTitle());
            // Shows the resource count followed by 首, for example 12首.
            viewHolder.tvInfo.setText(album.getResourceCount() + "首");
        } else {
            SongInfoDao song = (SongInfoDao) item;
            picUrl = song.getPicUrl();
            viewHolder.tvTitle.setText(song.getTitle());
            viewHolder.tvInfo.setText(DateUtils.duration2Str(song.getDuration() * 1000L));
            // The playing id is checked on each bind, so the mark moves to another song only when
            // the list is redrawn.
            if (song.getId() == GlobalCache.getInstance().getPlayingSongId()) {
                // The cast below requires icon_playing to load as an AnimationDrawable; start
                // makes it animate.
                viewHolder.ivMark.setImageResource(R.drawable.icon_playing);
                ((AnimationDrawable) viewHolder.ivMark.getDrawable()).start();
            } else {
                // The mark is cleared explicitly because a recycled row may still carry the
                // animation from another song.
                viewHolder.ivMark.setImageDrawable(null);
            }
        }
        // All three types load their cover through the same shared options.
        Glide.with(mContext).load(picUrl).apply(options).into(viewHolder.ivIcon);

        // Each bind sets a fresh listener that captures this row's item and replaces the recycled
        // view's old one.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (1 == type) {
                    Intent intent = new Intent(mContext, VideoPlayActivity.class);
                    intent.putExtra("video_id", ((VideoInfoDao) item).getId());
                    mContext.startActivity(intent);
                } else if (2 == type) {
                    mContext.startActivity(AudioAlbumDetailActivity.makeIntent(mContext, ((AlbumInfoDao) item).getId()));
                } else {
                    // The raw cast passes the adapter's items as the play queue; with type 3 every
                    // entry is a song, and playback starts at the tapped id.
                    GlobalCache.getInstance().playAudio(mContext, (List) mItems, ((SongInfoDao) item).getId());
                }
            }
        });

        return convertView;
    }

    public class ViewHolder extends BaseAppViewHolder {
        ImageView ivIcon;
        TextView tvTitle;
        TextView tvInfo;
        ImageView ivMark;

        ViewHolder(View view) {
            super(view);
            ivIcon = view.findViewById(R.id.iv_icon);
            // The width is set once per inflated row, so recycled rows keep it.
            ivIcon.getLayoutParams().width = iconWidth;
            tvTitle = view.findViewById(R.id.tv_title);
            tvInfo = view.findViewById(R.id.tv_info);
            ivMark = view.findViewById(R.id.iv_mark);
        }
    }
}
