/*
 * Shows the cached song list in a dialog anchored to the bottom of the screen. It marks the
 * playing song and lets the user switch songs or toggle a song as favourite. The constructor fills
 * the list from GlobalCache and registers eventListener with EventBus, so the caller must call
 * release once the dialog is no longer needed. show scrolls to the playing song and picks a list
 * height from the item count. Each row reads its favourite state from the given Realm. A heart
 * click sends a request and flips the state only on success, passing the new state to loveListener
 * when the row is the playing song.
 */
package com.evrenor.kidsmedia.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renvelia.androidbase.http.BaseResponse;
import com.renvelia.androidbase.http.IResponseListener;
import com.renvelia.androidbase.utils.DisplayUtils;
import com.renvelia.androidbase.utils.ToastUtils;
import com.evrenor.kidsmedia.R;
import com.evrenor.kidsmedia.control.network.request.AddOrDeleteBabyFavorRequest;
import com.evrenor.kidsmedia.control.network.task.AddOrDeleteBabyFavorTask;
import com.evrenor.kidsmedia.model.cache.GlobalCache;
import com.evrenor.kidsmedia.model.database.SimpleCacheInfoDao;
import com.evrenor.kidsmedia.model.database.SongInfoDao;
import com.evrenor.kidsmedia.model.event.PlayingMediaChangeEvent;
import com.evrenor.kidsmedia.view.base.BaseAppAdapter;
import com.evrenor.kidsmedia.view.base.BaseAppViewHolder;

import io.realm.Realm;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 描述：(播放列表)
 */
public class PlayListDialog extends Dialog {

    /**
     * Refreshes the rows on the main thread whenever the playing media changes, except for events
     * whose source type is 1.
     */
    private Object eventListener = new Object()  {
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(PlayingMediaChangeEvent mediaChangeEvent) {
            if (mediaChangeEvent.getSourceType() != 1) {
                adapter.notifyDataSetChanged();
            }
        }
    };

    private Context             context;
    private PlayListAdapter     adapter;
    /**
     * Queried on every row bind for the favourite state, so it must stay open while rows can be
     * drawn and be used on the thread that opened it, as Realm instances are thread-confined.
     */
    private Realm               realm;

    /**
     * maxWidth caps the song title width; maxHeight and minHeight are the list heights chosen in
     * resizeList.
     */
    private int                 maxWidth;
    private int                 maxHeight;
    private int                 minHeight;

    private ListView            content;

    private OnLoveListener      loveListener;

    public PlayListDialog(Context context, Realm realm, OnLoveListener loveListener) {
        super(context, R.style.custom_progress_dialog);
        this.context        = context;
        this.realm          = realm;
        this.loveListener   = loveListener;
        
        init(context);
        
        // This registration outlasts dismissal; only release undoes it.
        EventBus.getDefault().register(eventListener);
    }

    public void release() {
        EventBus.getDefault().unregister(eventListener);
    }

    private void init(Context context) {
        maxHeight   = DisplayUtils.dip2px(context, 282);
        minHeight   = DisplayUtils.dip2px(context, 180);

        adapter     = new PlayListAdapter(context);
        adapter.setItems(GlobalCache.getInstance().getSongInfoDaos());

        View contentView    = LayoutInflater.from(context).inflate(R.layout.dialog_play_list, null);
        content             = contentView.findViewById(R.id.lv_content);
        contentView.findViewById(R.id.btn_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        content.setAdapter(adapter);

        setContentView(contentView);

        Window dialogWindow     = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        // Width is the screen width minus 16dp; with bottom gravity, y lifts the window 8dp above
        // the bottom edge.
        lp.width    = DisplayUtils.getScreenSize(context)[0] - context.getResources().getDimensionPixelSize(R.dimen.dip16);
        lp.y        = context.getResources().getDimensionPixelSize(R.dimen.dip8);
        // Titles may use the window width less 87dp; PlayListViewHolder applies this cap.
        maxWidth    = lp.width - DisplayUtils.dip2px(context, 87);
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0x55000000));
        dialogWindow.setAttributes(lp);
        dialogWindow.setWindowAnimations(android.R.style.Animation_Dialog);

        // Touches outside the window and the back key both close the dialog.
        setCanceledOnTouchOutside(true);
        setCancelable(true);
    }

    @Override
    public void show() {
        super.show();

        if (content == null || adapter == null) {
            return;
        }

        // getPlayingPosition gives -1 when the playing song is not in the list or its entry is no
        // longer valid.
        content.setSelection(adapter.getPlayingPosition(GlobalCache.getInstance().getPlayingSongId()));

        resizeList(adapter.getCount());
    }

    /**
     * Six or more songs use the 282dp cap, and zero to three use the 180dp floor. Exactly four or
     * five let the list wrap its rows.
     */
    private void resizeList(int count) {
        ViewGroup.LayoutParams params = content.getLayoutParams();

        if (count > 5) {
            params.height   = maxHeight;
        } else if (count < 4) {
            params.height   = minHeight;
        } else {
            params.height   = ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        content.setLayoutParams(params);
    }

    public interface OnLoveListener {
        void onLove(boolean isLove);
    }

    public class PlayListAdapter extends BaseAppAdapter<SongInfoDao> {

        public PlayListAdapter(Context context) {
            super(context);
        }

        /**
         * A linear scan from the top: entries that are null or no longer valid Realm objects are
         * skipped, and the first id match wins.
         */
        public int getPlayingPosition(int playingSongId) {
            for (int ii = 0; ii < getCount(); ii++) {
                SongInfoDao songInfo = getItem(ii);
                if (songInfo == null || !songInfo.isValid()) {
                    continue;
                }

                if (songInfo.getId() == playingSongId) {
                    return ii;
                }
            }
            return -1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final SongInfoDao songInfo = getItem(position);

            // A missing or deleted song keeps the recycled row, or gets a blank one: the list needs
            // a view for every position.
            if (songInfo == null || !songInfo.isValid()) {
                return convertView != null ? convertView
                        : new PlayListViewHolder(mInflater.inflate(R.layout.item_play_list, null)).getItemView();
            }

            final boolean isPlaying;
            PlayListViewHolder viewHolder;
            // A recycled row is expected to carry its PlayListViewHolder as its tag.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_play_list, null);
                viewHolder = new PlayListViewHolder(convertView);
            } else {
                viewHolder = (PlayListViewHolder) convertView.getTag();
            }

            // isPlaying is fixed for this bind. Later playback changes reach the row only through
            // a refresh, such as the one eventListener triggers.
            isPlaying = GlobalCache.getInstance().getPlayingSongId() == songInfo.getId();

            viewHolder.tvSong.setText(songInfo.getTitle());
            viewHolder.tvSong.setSelected(isPlaying);
            viewHolder.ivPlaying.setVisibility(isPlaying ? View.VISIBLE : View.GONE);
            // The playing icon is set on every bind so its frame animation starts; other rows drop
            // the drawable.
            if (isPlaying) {
                viewHolder.ivPlaying.setImageResource(R.drawable.icon_playing);
                AnimationDrawable playAnimation = (AnimationDrawable) viewHolder.ivPlaying.getDrawable();
                playAnimation.start();
            } else {
                viewHolder.ivPlaying.setImageDrawable(null);
            }
            viewHolder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicking the row that is already playing does nothing.
                    if (!isPlaying) {
                        GlobalCache.getInstance().checkStatus(context, songInfo);
                    }
                }
            });
            
            // A song counts as a favourite when a cache entry with cacheType 2, resourceType 3 and
            // the song's id exists.
            SimpleCacheInfoDao cacheInfoDao = realm.where(SimpleCacheInfoDao.class)
                    .equalTo("cacheType", 2)
                    .equalTo("resourceType", 3)
                    .equalTo("id", songInfo.getId())
                    .findFirst();
            // The heart's selected state mirrors this lookup, and the click handler reads it to
            // choose between add and delete.
            viewHolder.btnLove.setSelected(cacheInfoDao != null);
            // A final copy so the click and response callbacks can reach this row's views.
            final PlayListViewHolder holder = viewHolder;
            viewHolder.btnLove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AddOrDeleteBabyFavorRequest addOrDeleteBabyFavorRequest = new AddOrDeleteBabyFavorRequest();
                    // A selected heart sends a delete and an unselected one sends an add; resource
                    // type 3 matches the type used in the lookup above.
                    addOrDeleteBabyFavorRequest.setAdd(!holder.btnLove.isSelected());
                    addOrDeleteBabyFavorRequest.setResourceId(songInfo.getId());
                    addOrDeleteBabyFavorRequest.setResourceType(3);
                    AddOrDeleteBabyFavorTask addOrDeleteBabyFavorTask = new AddOrDeleteBabyFavorTask(addOrDeleteBabyFavorRequest, new IResponseListener() {
                        @Override
                        public void onTaskSuccess(BaseResponse response) {
                            // The heart flips only on success; a failed request leaves it
                            // unchanged and shows the server's message. Example: an unselected
                            // heart whose add succeeds becomes selected, and onLove(true) follows
                            // if this song is playing.
                            holder.btnLove.setSelected(!holder.btnLove.isSelected());
                            ToastUtils.toastShort("操作成功");
                            // 正在播放
                            if (loveListener != null && GlobalCache.getInstance().getPlayingSongId() == songInfo.getId()) {
                                loveListener.onLove(holder.btnLove.isSelected());
                            }
                        }

                        @Override
                        public void onTaskError(String requestId, int responseCode, String responseMsg) {
                            ToastUtils.toastShort(responseMsg);
                        }
                    });
                    addOrDeleteBabyFavorTask.excute(context);
                }
            });

            return convertView;
        }

    }

    public class PlayListViewHolder extends BaseAppViewHolder {

        public View         root;
        public TextView     tvSong;
        public ImageView    ivPlaying;
        public ImageView    btnLove;

        /**
         * Every new holder applies the title width cap.
         */
        public PlayListViewHolder(View view) {
            super(view);
            root        = view.findViewById(R.id.root);
            tvSong      = view.findViewById(R.id.tv_song);
            tvSong.setMaxWidth(maxWidth);
            ivPlaying   = view.findViewById(R.id.iv_playing);
            btnLove     = view.findViewById(R.id.btn_love);
        }
    }

}
