/*
 * Lists songs with a select toggle, so a caller can pick songs to download and read back their
 * URLs, their count and their combined size. The selection is kept as a list of resource URLs
 * together with a running totalSize. selectAll, missAll and row taps change both, then rebind all
 * rows and report the new count to the listener. A song whose Aria download task exists in a state
 * other than 7 is drawn disabled and is left out by selectAll; state 1 also shows the
 * ivSongSelected mark.
 */
package com.evrenor.kidsmedia.view.audio.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.download.DownloadTaskEntity;
import com.renvelia.androidbase.utils.DateUtils;
import com.renvelia.androidbase.utils.DisplayUtils;
import com.evrenor.kidsmedia.R;
import com.evrenor.kidsmedia.model.database.SongInfoDao;
import com.evrenor.kidsmedia.view.base.BaseAppRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

public class AudioSongSelectAdapter extends BaseAppRecyclerAdapter<SongInfoDao, AudioSongSelectAdapter.ViewHolder> {

    /**
     * Resource URLs of the selected songs. getSelectedSongList returns this same list, so the
     * caller sees later changes.
     */
    private final List<String> selectedSongList = new ArrayList<>();
    private SelectCountChangeListener selectCountChangeListener;
    /**
     * Sum of getSize() over the selected songs, kept in step with the list by every add and
     * remove. For example, selecting sizes 3 and 5 and then deselecting the first leaves 5.
     */
    private long totalSize = 0;

    private int itemHeight;
    private int maxWidth;

    public AudioSongSelectAdapter(Context context, SelectCountChangeListener listener) {
        super(context);
        this.selectCountChangeListener = listener;
        this.itemHeight = DisplayUtils.dip2px(context, 57);
        this.maxWidth = DisplayUtils.getScreenSize(context)[0] - DisplayUtils.dip2px(context, 90);
    }

    public long getTotalSize() {
        return totalSize;
    }

    public int getSelectedCount() {
        return selectedSongList.size();
    }

    public List<String> getSelectedSongList() {
        return selectedSongList;
    }

    /**
     * Empties the selection and the size, redraws all rows, and reports a count of 0.
     */
    public void missAll() {
        selectedSongList.clear();
        totalSize = 0;
        notifyDataSetChanged();

        if (selectCountChangeListener != null) {
            selectCountChangeListener.onSelectCountChanged(selectedSongList.size());
        }
    }

    /**
     * Rebuilds the selection from scratch, so repeated calls add no duplicate URLs. Only valid
     * songs with no task, or with a task in state 7, are added, which are the same rows
     * onBindViewHolder draws enabled.
     */
    public void selectAll() {
        selectedSongList.clear();
        totalSize = 0;

        for (int i = 0; i < getItemCount(); ++i) {
            SongInfoDao songInfoDao = getItem(i);

            if (songInfoDao != null && songInfoDao.isValid()) {
                DownloadTaskEntity taskEntity = Aria.download(context).getDownloadTask(songInfoDao.getResourceUrl());
                if (taskEntity == null || 7 == taskEntity.getState()) {
                    selectedSongList.add(songInfoDao.getResourceUrl());
                    totalSize += songInfoDao.getSize();
                }
            }
        }

        notifyDataSetChanged();

        if (selectCountChangeListener != null) {
            selectCountChangeListener.onSelectCountChanged(selectedSongList.size());
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_select_song_list, null);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final SongInfoDao songInfoDao = getItem(position);
        if (songInfoDao == null || !songInfoDao.isValid()) {
           // A recycled row drops the song it showed before, so a tap cannot toggle that one.
           holder.rlRoot.setOnClickListener(null);
           holder.btnSongSelect.setSelected(false);
           holder.tvSongName.setText(null);
           return;
        }

        // Uses the same test as selectAll: a task in any state other than 7 disables the row.
        DownloadTaskEntity taskEntity = Aria.download(context).getDownloadTask(songInfoDao.getResourceUrl());
        if (taskEntity != null && 7 != taskEntity.getState()) {
            holder.btnSongSelect.setEnabled(false);
            holder.rlRoot.setEnabled(false);
            // A disabled row is drawn unselected even if its URL is still in selectedSongList.
            holder.btnSongSelect.setSelected(false);
        } else {
            holder.rlRoot.setEnabled(true);
            holder.btnSongSelect.setEnabled(true);
            holder.btnSongSelect.setSelected(selectedSongList.contains(songInfoDao.getResourceUrl()));
        }

        // The tap decides from the toggle's current selected state, not from the list. A root
        // disabled above does not deliver taps.
        holder.rlRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.btnSongSelect.isSelected()) {
                    // List.remove(Object) drops the first equal URL, and the size is subtracted
                    // once to match.
                    selectedSongList.remove(songInfoDao.getResourceUrl());
                    totalSize = totalSize - songInfoDao.getSize();
                } else {
                    selectedSongList.add(songInfoDao.getResourceUrl());
                    totalSize = totalSize + songInfoDao.getSize();
                }

                // Rebinding every row lets each toggle reread selectedSongList.
                notifyDataSetChanged();

                if (selectCountChangeListener != null) {
                    selectCountChangeListener.onSelectCountChanged(selectedSongList.size());
                }
            }
        });

        holder.tvSongName.setText(songInfoDao.getTitle());
        // Seconds shown as minutes and seconds, whatever the device's time zone.
        holder.tvSongDuration.setText(DateUtils.duration2Str(songInfoDao.getDuration() * 1000L));

        holder.divideLine.setVisibility(position == getItemCount() - 1 ? View.INVISIBLE : View.VISIBLE);

        // The selected mark shows only for an existing task in state 1; a null task hides it.
        holder.ivSongSelected.setVisibility(taskEntity != null && 1 == taskEntity.getState() ? View.VISIBLE : View.GONE);
    }

    /**
     * An inner (non-static) class, so it can read the adapter's itemHeight and maxWidth.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.rl_root)
        View rlRoot;
        @BindView(R.id.btn_song_select)
        ImageView btnSongSelect;
        @BindView(R.id.tv_song_name)
        TextView tvSongName;
        @BindView(R.id.iv_song_playing)
        ImageView ivSongPlaying;
        @BindView(R.id.iv_song_selected)
        ImageView ivSongSelected;
        @BindView(R.id.tv_song_duration)
        TextView tvSongDuration;
        @BindView(R.id.divide_line)
        View divideLine;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            AbsListView.LayoutParams param = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, itemHeight);
            rlRoot.setLayoutParams(param);

            tvSongName.setMaxWidth(maxWidth);
            // Keeps a long title on one line within maxWidth, so it does not change the fixed row
            // height.
            tvSongName.setSingleLine();
        }
    }

    public interface SelectCountChangeListener {
        void onSelectCountChanged(int count);
    }
}
