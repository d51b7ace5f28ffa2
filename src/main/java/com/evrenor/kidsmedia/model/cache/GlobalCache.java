/*
 * Holds the app-wide audio playback state: one PlayerManager, the current play list, the id of the
 * playing song and a lazily opened default Realm. Callers set the play list through playAudio,
 * which goes through checkStatus (a time-window check and a network check, either of which may
 * show a dialog) before playSong starts the player. playSong records playingSongId, posts EventBus
 * events and records the song in a Realm history list in the background. The player listener feeds
 * completion and error callbacks back into playSong or playNextSong, so playback moves through the
 * list without further calls. playNextSong and playPrevSong find the current position by matching
 * playingSongId against the list.
 */
package com.evrenor.kidsmedia.model.cache;

import android.content.Context;
import android.text.TextUtils;

import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.download.DownloadTaskEntity;
import com.renvelia.androidbase.utils.FileUtils;
import com.renvelia.androidbase.utils.NetworkKit;
import com.renvelia.androidbase.utils.SPUtils;
import com.renvelia.androidbase.utils.ToastUtils;
import com.evrenor.kidsmedia.R;
import com.evrenor.kidsmedia.control.application.KidsMediaApplication;
import com.evrenor.kidsmedia.control.manager.player.PlayerManager;
import com.evrenor.kidsmedia.control.utils.ObjectUtils;
import com.evrenor.kidsmedia.control.utils.PathUtils;
import com.evrenor.kidsmedia.model.database.AlbumInfoDao;
import com.evrenor.kidsmedia.model.database.SimpleCacheInfoDao;
import com.evrenor.kidsmedia.model.database.SongInfoDao;
import com.evrenor.kidsmedia.model.database.UserCacheInfoDao;
import com.evrenor.kidsmedia.model.event.PlayingMediaChangeEvent;
import com.evrenor.kidsmedia.model.event.SyncEvent;
import com.evrenor.kidsmedia.view.widget.MathDialog;
import com.evrenor.kidsmedia.view.widget.PlayLockDialog;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReference;

import org.greenrobot.eventbus.EventBus;

public class GlobalCache {
    /**
     * Lazily created singleton, published through compareAndSet in getInstance.
     */
    private static final AtomicReference<GlobalCache> instance =
            new AtomicReference<GlobalCache>();

    /**
     * Created in the constructor with playerListener, so the player's completion and error
     * callbacks come back to this instance.
     */
    private PlayerManager playerManager;
    /**
     * -1 until playSong runs and again after clear. Non-random next and previous look this id up
     * in songInfoDaos, so they play nothing while it is -1 or not in the list.
     */
    private int playingSongId = -1;
    // 播放列表
    private List<SongInfoDao> songInfoDaos = new ArrayList<>();
    /**
     * Opened on first use by getGlobalRealm and closed by clear. Realm instances belong to the
     * thread that opened them, so the queries on it are expected to run on that thread.
     */
    private Realm realm = null;
    /**
     * Only stored, returned and zeroed by clear here; nothing in this class counts with it.
     */
    private long timerCount = 0;

    /**
     * Both callbacks end by starting another song, which is what makes playback advance without a
     * caller.
     */
    private PlayerManager.PlayerListener playerListener = new PlayerManager.PlayerListener() {
        @Override
        public void onError(String fileName) {
            // The next song is started after the toast. A non-empty, non-http path is taken as a
            // local file and deleted first, so the next playSong for that song finds no file and
            // falls back to its resource URL.
            if (TextUtils.isEmpty(fileName)) {
                ToastUtils.toastShort("文件不存在");
            } else if (fileName.startsWith("http")) {
                ToastUtils.toastShort("文件路径错误");
            } else {
                ToastUtils.toastShort("播放文件异常，请重新下载");
                FileUtils.deleteFile(fileName);
            }
            playNextSong();
        }

        @Override
        public void onComplete(String fileName) {
            // Play mode 0 finds the finished song again by playingSongId and replays it; any other
            // mode advances with playNextSong.
            if (getPlayMode() == 0) {
                SongInfoDao song = getGlobalRealm().where(SongInfoDao.class).equalTo("id", playingSongId).findFirst();
                playSong(song);
            } else {
                playNextSong();
            }
        }
    };

    private GlobalCache() {
        playerManager = new PlayerManager(playerListener);
    }

    public static GlobalCache getInstance() {
        // If another thread sets the instance first, compareAndSet fails and the next pass returns
        // the winner. The losing object is discarded even though its constructor already built a
        // PlayerManager.
        for (; ; ) {
            GlobalCache current = instance.get();
            if (current != null) {
                return current;
            }
            current = new GlobalCache();
            if (instance.compareAndSet(null, current)) {
                return current;
            }
        }
    }

    /**
     * The Realm is closed and set to null so the next getGlobalRealm opens a fresh one; the player
     * is released but the playerManager reference is kept.
     */
    public void clear() {
        if (realm != null) {
            realm.close();
        }
        realm = null;
        if (playerManager != null) {
            playerManager.releasePlayer();
        }
        playingSongId = -1;
        timerCount = 0;
        songInfoDaos.clear();
    }

    private Realm getGlobalRealm() {
        if (realm == null) {
            realm = Realm.getDefaultInstance();
        }
        return realm;
    }

    public PlayerManager getPlayerManager() {
        return playerManager;
    }

    public int getPlayingSongId() {
        return playingSongId;
    }

    public void setPlayingSongId(int playingSongId) {
        this.playingSongId = playingSongId;
    }

    public int getPlayMode() {
        // Stored in shared preferences and 1 when unset; 2 selects random order in next/previous,
        // and 0 makes onComplete repeat the same song.
        return SPUtils.getInt("audio_play_mode", 1);
    }

    public void setPlayMode(int playMode) {
        SPUtils.putInt("audio_play_mode", playMode);
    }

    public List<SongInfoDao> getSongInfoDaos() {
        // Returns the field itself, so changes made by callers affect next and previous
        // navigation.
        return songInfoDaos;
    }

    public void playAudio(Context context, int id) {
        // Replaces the play list with the album's songs and starts with the first one; an unknown
        // or invalid album leaves the list empty and plays nothing.
        AlbumInfoDao albumInfoDao = getGlobalRealm().where(AlbumInfoDao.class).equalTo("id", id).findFirst();
        songInfoDaos.clear();
        if (albumInfoDao != null && albumInfoDao.isValid()) {
            songInfoDaos.addAll(albumInfoDao.getSongs());
            if (albumInfoDao.getSongs().size() > 0) {
                checkStatus(context, albumInfoDao.getSongs().get(0));
            }
        }
    }

    /**
     * 播放音频
     *
     * @param songInfoDaoList 播放列表
     * @param songId          播放歌曲id
     */
    public void playAudio(Context context, List<SongInfoDao> songInfoDaoList, int songId) {
        songInfoDaos.clear();
        songInfoDaos.addAll(songInfoDaoList);

        // The starting song is found by id in Realm, not in the given list, so it need not be in
        // the list; an unknown id gives null, which playSong ignores after any dialog.
        SongInfoDao song = getGlobalRealm().where(SongInfoDao.class).equalTo("id", songId).findFirst();
        checkStatus(context, song);
    }

    /**
     * 暂停播放
     */
    public void pause() {
        if (playerManager != null) {
            playerManager.pause();
            // The pause event is posted only when a player exists.
            EventBus.getDefault().post(SyncEvent.AUDIO_PAUSE);
        }
    }

    /**
     * 恢复播放
     */
    public void resume() {
        if (playerManager != null) {
            playerManager.resume();
            EventBus.getDefault().post(SyncEvent.AUDIO_PLAYING);
        }
    }

    public long getTimerCount() {
        return timerCount;
    }

    public void setTimerCount(long timerCount) {
        this.timerCount = timerCount;
    }

    /**
     * 是否正在播放
     *
     * @return true：正在播放
     */
    public boolean isPlaying() {
        return playerManager != null ? playerManager.isPlaying() : false;
    }

    /**
     * 播放进度设置
     *
     * @param progress
     * @param seekPos
     */
    public void seekTo(int progress, int seekPos) {
        if (playerManager != null) {
            playerManager.seekTo(progress, seekPos);
        }
    }

    public void setProgressListener(PlayerManager.ProgressListener progressListener) {
        if (playerManager != null) {
            playerManager.setProgressListener(progressListener);
        }
    }

    public int getCurrentPosition() {
        return playerManager != null ? playerManager.getCurrentPosition() : 0;
    }

    /**
     * 播放下一首
     */
    public void playNextSong() {
        // Nothing to advance to when the play list is empty.
        if (ObjectUtils.isEmpty(songInfoDaos)) {
            return;
        }
        // 2: 随机播放
        if (2 == getPlayMode()) {
            Random random = new Random();
            // Any index can be drawn, including the current one, so the same song may play again.
            int rand = Math.abs(random.nextInt()) % songInfoDaos.size();
            playSong(songInfoDaos.get(rand));
        } else {
            for (int index = 0; index < songInfoDaos.size(); index++) {
                SongInfoDao song = songInfoDaos.get(index);
                if (song != null && song.isValid() && song.getId() == playingSongId) {
                    // 找到当前播放节目
                    int targetIndex = index == songInfoDaos.size() - 1 ? 0 : index + 1;
                    playSong(songInfoDaos.get(targetIndex));
                    return;
                }
            }
        }
    }

    /**
     * 播放上一首
     */
    public void playPrevSong() {
        if (ObjectUtils.isEmpty(songInfoDaos)) {
            return;
        }
        // 2: 随机播放
        if (2 == getPlayMode()) {
            Random random = new Random();
            int rand = Math.abs(random.nextInt()) % songInfoDaos.size();
            playSong(songInfoDaos.get(rand));
        } else {
            for (int index = 0; index < songInfoDaos.size(); index++) {
                SongInfoDao song = songInfoDaos.get(index);
                if (song != null && song.isValid() && song.getId() == playingSongId) {
                    // 找到当前播放节目
                    int targetIndex = index == 0 ? songInfoDaos.size() - 1 : index - 1;
                    playSong(songInfoDaos.get(targetIndex));
                    return;
                }
            }
        }
    }

    /**
     * 播放条件检查
     *
     * @param song
     */
    public void checkStatus(Context context, final SongInfoDao song) {
        // Decides whether playback may start now. Outside the awake window a PlayLockDialog must
        // be solved first. Otherwise playback starts at once when there is no network, when
        // NetworkKit reports type 1 or when using_4g is on. In every other case a MathDialog must
        // be solved first.
        boolean allow4g = SPUtils.getBoolean("using_4g", false);

        boolean allow_time = true;
        boolean isAwakeSleep = SPUtils.getBoolean("awake_sleep", false);
        if (isAwakeSleep) {
            Calendar current = Calendar.getInstance(Locale.CHINA);
            Calendar awake = Calendar.getInstance(Locale.CHINA);
            // A missing setting defaults to the current time, so its hour and minute equal the
            // current ones and that side of the check passes.
            awake.setTimeInMillis(SPUtils.getLong("awake_time", current.getTimeInMillis()));

            Calendar sleep = Calendar.getInstance(Locale.CHINA);
            sleep.setTimeInMillis(SPUtils.getLong("sleep_time", current.getTimeInMillis()));

            // Only hour and minute are compared, and both ends are inclusive. Example with awake
            // 07:00 and sleep 21:00: 06:59 fails compareAwake, 21:00 passes both, and 21:01 fails
            // compareSleep.
            boolean compareAwake = (current.get(Calendar.HOUR_OF_DAY) > awake.get(Calendar.HOUR_OF_DAY)
                    || ((current.get(Calendar.HOUR_OF_DAY) == awake.get(Calendar.HOUR_OF_DAY))
                    && current.get(Calendar.MINUTE) >= awake.get(Calendar.MINUTE)));

            boolean compareSleep = (current.get(Calendar.HOUR_OF_DAY) < sleep.get(Calendar.HOUR_OF_DAY)
                    || ((current.get(Calendar.HOUR_OF_DAY) == sleep.get(Calendar.HOUR_OF_DAY))
                    && current.get(Calendar.MINUTE) <= sleep.get(Calendar.MINUTE)));

            if (compareAwake && compareSleep) {
                allow_time = true;
            } else {
                allow_time = false;
            }
        }

        if (!allow_time) {
            // The song plays only from the onMathRight callback.
            new PlayLockDialog(context, 1, new MathDialog.OnMathListener() {
                @Override
                public void onMathRight() {
                    playSong(song);
                }
            }).show();
        } else if (!NetworkKit.isNetworkAvailable(context)
                || 1 == NetworkKit.getNetworkType(KidsMediaApplication.getApplication())
                || allow4g) {
            playSong(song);
        } else {
            new MathDialog(context, new MathDialog.OnMathListener() {
                @Override
                public void onMathRight() {
                    playSong(song);
                }
            }).show();
        }
    }


    public void playSong(SongInfoDao song) {
        if (playerManager != null && song != null && song.isValid()) {
            // The download task is looked up by resource URL. With state 1 and the file present in
            // the download cache dir, the local file plays; with state 1 and no file, the URL is
            // streamed.
            DownloadTaskEntity entity = Aria.download(KidsMediaApplication.getApplication())
                    .getDownloadTask(song.getResourceUrl());
            if (entity != null && entity.getState() == 1) {
                String path = PathUtils.getDownloadCacheDir(KidsMediaApplication.getApplication(),
                        PathUtils.getFileNameFromUrl(song.getResourceUrl()));
                if (FileUtils.isFileExist(path)) {
                    playerManager.playAudio(path);
                } else {
                    // The toast is only a warning; playback from the URL is still attempted.
                    if (!NetworkKit.isNetworkAvailable(KidsMediaApplication.getApplication())) {
                        ToastUtils.toastShort(R.string.error_network);
                    }
                    playerManager.playAudio(song.getResourceUrl());
                }
            } else {
                if (!NetworkKit.isNetworkAvailable(KidsMediaApplication.getApplication())) {
                    ToastUtils.toastShort(R.string.error_network);
                } else if (SPUtils.getBoolean("download_while_playing", false)) {
                    if (entity != null) {
                        Aria.download(KidsMediaApplication.getApplication())
                                .load(entity.entity).start();
                    } else {
                        Aria.download(KidsMediaApplication.getApplication())
                                .load(song.getResourceUrl())
                                .setDownloadPath(PathUtils.getDownloadCacheDir(KidsMediaApplication.getApplication(),
                                        song.getResourceUrl())).start();
                    }
                }
                playerManager.playAudio(song.getResourceUrl());
            }
            // Runs for every valid song whichever source was chosen, so playingSongId names the
            // requested song even if the player later calls onError.
            playingSongId = song.getId();
            EventBus.getDefault().post(new PlayingMediaChangeEvent(song.getId(), 2));
            EventBus.getDefault().post(SyncEvent.AUDIO_PLAYING);
            addToCache(song.getId());
        }
    }

    private void addToCache(int id) {
        // Runs on Realm's background thread with its own Realm passed in. The song is found again
        // there by its id rather than by handing the managed object across threads.
        getGlobalRealm().executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                SongInfoDao songInfoDao = realm.where(SongInfoDao.class).equalTo("id", id).findFirst();
                if (songInfoDao != null && songInfoDao.isValid()) {
                    // Keeps one SimpleCacheInfoDao per song id with these type values, creating it
                    // if absent and refreshing createAt, title and picture each time.
                    SimpleCacheInfoDao simpleCacheInfoDao = realm.where(SimpleCacheInfoDao.class)
                            .equalTo("cacheType", 3)
                            .equalTo("resourceType", 3)
                            .equalTo("id", id).findFirst();
                    if (simpleCacheInfoDao == null) {
                        simpleCacheInfoDao = realm.createObject(SimpleCacheInfoDao.class);
                    }
                    simpleCacheInfoDao.setId(id);
                    simpleCacheInfoDao.setResourceType(3);
                    simpleCacheInfoDao.setCacheType(3);
                    simpleCacheInfoDao.setCreateAt(System.currentTimeMillis());
                    simpleCacheInfoDao.setTitle(songInfoDao.getTitle());
                    simpleCacheInfoDao.setPicUrl(songInfoDao.getPicUrl());

                    // One shared UserCacheInfoDao with these type values holds the song list,
                    // newest first. Removing before inserting at 0 moves a replayed song to the
                    // front instead of adding a duplicate.
                    UserCacheInfoDao userCacheInfoDao = realm.where(UserCacheInfoDao.class)
                            .equalTo("cacheType", 3)
                            .equalTo("resourceType", 3).findFirst();
                    if (userCacheInfoDao == null) {
                        userCacheInfoDao = realm.createObject(UserCacheInfoDao.class);
                        userCacheInfoDao.setCacheType(3);
                        userCacheInfoDao.setResourceType(3);
                        userCacheInfoDao.getSongInfoDaos().add(0, songInfoDao);
                    } else {
                        if (userCacheInfoDao.getSongInfoDaos().contains(songInfoDao)) {
                            userCacheInfoDao.getSongInfoDaos().remove(songInfoDao);
                        }
                        userCacheInfoDao.getSongInfoDaos().add(0, songInfoDao);
                    }
                }
            }
        });
    }

}
