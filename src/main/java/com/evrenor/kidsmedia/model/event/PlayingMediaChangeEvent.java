/*
 * Mutable holder for a media id and a source type, posted through EventBus. The album detail
 * screen rebinds its song rows for any source type except 1.
 */
package com.evrenor.kidsmedia.model.event;

public class PlayingMediaChangeEvent {
    private int mediaId;
    private int sourceType;

    public PlayingMediaChangeEvent(int mediaId, int sourceType) {
        this.mediaId = mediaId;
        this.sourceType = sourceType;
    }

    public int getMediaId() {
        return mediaId;
    }

    public void setMediaId(int mediaId) {
        this.mediaId = mediaId;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }
}
