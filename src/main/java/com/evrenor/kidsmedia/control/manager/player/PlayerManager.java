/*
 * Wraps one MediaPlayer to play a single audio file at a time and report progress, completion and
 * errors to listeners. playAudio creates the player or resets it, then prepares it asynchronously.
 * Once prepared, it starts playback and a one-second timer that sends percentage and
 * formatted-position messages to playerHandler, which forwards them to the ProgressListener.
 * Completion, errors and releasePlayer all stop the timer and release the player, so the next
 * playAudio call builds a new one. seekTo holds back timer updates through isSeeking until the
 * seek completes.
 */
package com.evrenor.kidsmedia.control.manager.player;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.renvelia.androidbase.utils.DateUtils;
import com.renvelia.androidbase.utils.FileUtils;
import com.renvelia.androidbase.utils.LogCat;

import java.io.IOException;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class PlayerManager {
    /**
     * Both the initial delay and the period of the progress timer, in milliseconds.
     */
    private static final int TIMER_INTERVAL = 1000;

    public static final String PLAY_TIME_ZERO = "00:00";

    private static final String LOG_TAG = PlayerManager.class.getSimpleName();

    private MediaPlayer mediaPlayer;
    private ProgressListener progressListener;
    private PlayerListener playerListener;

    private ScheduledExecutorService scheduledExecutorService;

    /**
     * Set by seekTo and cleared by the seek-complete callback. While it is true, the timer posts
     * nothing, so it cannot overwrite the position just shown for the seek.
     */
    private boolean isSeeking;

    public static interface ProgressListener {
        void onProgress(int progress, String strCurrentPosition);
    }

    public static interface PlayerListener {
        void onComplete(String fileName);
        void onError(String fileName);
    }

    public PlayerManager(PlayerListener playerListener) {
        this.playerListener = playerListener;
    }

    /**
     * Stops the timer first so no further ticks query the player. A second call only repeats the
     * timer cleanup, because mediaPlayer has been set to null.
     */
    public void releasePlayer() {
        stopSchedule();
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Prepares a separate player synchronously just to read the duration in milliseconds. It
     * returns 0 when the file does not exist or preparation throws, and the finally block releases
     * that player in every case.
     */
    public static int getAudioDuration(@Nullable final String audioFileName) {
        int duration = 0;
        if (!FileUtils.isFileExist(audioFileName)) return duration;

        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(audioFileName);
            mediaPlayer.prepare();

            duration = mediaPlayer.getDuration();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            // any other failure is ignored; the duration obtained so far is returned
        } finally {
            mediaPlayer.release();
        }

        return duration;
    }

    /**
     * Returns true once the data source is set and asynchronous preparation has started; playback
     * itself begins later in the prepared callback. An empty name or an IOException calls onError
     * and returns false.
     */
    public boolean playAudio(@Nullable final String audioFileName) {
        boolean result = false;
        if (TextUtils.isEmpty(audioFileName)) {
            LogCat.e(LOG_TAG, "**** Play audio file name is empty ****");

            if (playerListener != null) {
                playerListener.onError(audioFileName);
            }
        }
        else {
            // A playing player is stopped and reused, a missing one is created, and an idle one is
            // reused as it is.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            else if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
            }

            try {
                // reset returns a reused player to the idle state, which setDataSource needs.
                mediaPlayer.reset();
                mediaPlayer.setDataSource(audioFileName);
                mediaPlayer.prepareAsync();
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mediaPlayer.start();
                        startSchedule(mediaPlayer.getDuration());
                    }
                });
                mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        LogCat.e(LOG_TAG, "**** Media player error, file name: %s ****", audioFileName);
                        releasePlayer();
                        if (playerListener != null) {
                            playerListener.onError(audioFileName);
                        }
                        // Returning true marks the error as handled, so MediaPlayer does not also
                        // call the completion listener.
                        return true;
                    }
                });
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        LogCat.d(LOG_TAG, "**** Media player complete, file name: %s ****", audioFileName);
                        releasePlayer();
                        if (playerListener != null) {
                            playerListener.onComplete(audioFileName);
                        }
                    }
                });

                result = true;
            } catch (IOException e) {
                e.printStackTrace();
                releasePlayer();
                if (playerListener != null) {
                    playerListener.onError(audioFileName);
                }
            }

        }

        return result;
    }

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    public int getCurrentPosition() {
        return mediaPlayer == null ? 0 : mediaPlayer.getCurrentPosition();
    }

    public int getDuration() {
        return mediaPlayer == null ? 0 : mediaPlayer.getDuration();
    }

    /**
     * progress is the percentage to display and seekPos the target in milliseconds. The shown
     * position is updated at once through the handler, replacing any pending message. With no
     * player, the listener is called directly with 0 and PLAY_TIME_ZERO.
     */
    public void seekTo(final int progress, final int seekPos) {
        if (mediaPlayer == null) {
            updateProgress(0, PLAY_TIME_ZERO);
        }
        else {
            String strCurrentPosition = DateUtils.duration2Str(seekPos);

            Message message = playerHandler.obtainMessage();
            message.what = 0;
            message.arg1 = progress;
            message.obj = strCurrentPosition;

            playerHandler.removeMessages(0);
            playerHandler.sendMessage(message);

            mediaPlayer.seekTo(seekPos);
            isSeeking = true;
            mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                @Override
                public void onSeekComplete(MediaPlayer mediaPlayer) {
                    isSeeking = false;
                }
            });
        }
    }

    public void pause() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public void resume() {
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
    }

    /**
     *  媒体是否为播放中
     */
    public boolean isPlaying() {
        return mediaPlayer == null ? false : mediaPlayer.isPlaying();
    }

    /**
     * Replaces any earlier timer with a new single-thread executor. Its task posts progress only
     * while the player is playing and not seeking.
     */
    private void startSchedule(final int duration) {
        stopSchedule();
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        scheduledExecutorService.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                if (!isSeeking && isPlaying()) {
                    int currentPosition = getCurrentPosition();
                    // Integer percentage: 45,000 ms into a 180,000 ms track gives 45,000 * 100 /
                    // 180,000 = 25. A zero duration yields 0 rather than dividing by zero.
                    int progress = duration == 0 ? 0 : currentPosition * 100 / duration;
                    String strCurrentPosition = DateUtils.duration2Str(currentPosition);

                    Message message = playerHandler.obtainMessage();
                    message.what = 0;
                    message.arg1 = progress;
                    message.obj = strCurrentPosition;

                    // Removing any undelivered progress message keeps only the newest position in
                    // the queue.
                    playerHandler.removeMessages(0);
                    playerHandler.sendMessage(message);
                }
            }
        }, TIMER_INTERVAL, TIMER_INTERVAL, TimeUnit.MILLISECONDS);
    }

    /**
     * shutdown cancels the periodic task. Clearing queued messages stops a stale position from
     * reaching the listener after playback ends.
     */
    private void stopSchedule() {
        if (scheduledExecutorService != null) {
            scheduledExecutorService.shutdown();
            scheduledExecutorService = null;
        }
        playerHandler.removeMessages(0);
    }

    private void updateProgress(int progress, String strCurrentPosition) {
        if (progressListener != null) {
            progressListener.onProgress(progress, strCurrentPosition);
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates this manager. The
     * timer thread sends its messages here, so progress callbacks run on that thread and not on
     * the executor thread.
     */
    private Handler playerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            updateProgress(msg.arg1, (String) msg.obj);
        }
    };
}
