/*
 * Sync states broadcast through EventBus; the album screen reacts to AUDIO_PLAYING and
 * AUDIO_PAUSE.
 */
package com.evrenor.kidsmedia.model.event;

public enum SyncEvent {
    /** 同步状态类型 **/
    SYNC_TYPE_BABY_INFO,
    AUDIO_PLAYING,
    AUDIO_PAUSE,
    DELETE_DOWNLOAD;
}
