/*
 * Base for media extras tied to a parent media item through mediaId; its key is the extra's own
 * id, and subclasses supply original, web-sized and short-link image URLs.
 */
package com.norrivan.epix.model;

abstract public class Extra extends MediaPointer {
    public String mediaId;

    public Extra(String id, String mediaId) {
        super(id);
        this.mediaId = mediaId;
    }
    @Override
    public String key() {
        return id;
    }
    public MediaItemPointer getMediaItemPointer() {
        return new MediaItemPointer(mediaId);
    }
    abstract public String imageUrlOrig();
    abstract public String imageUrlWeb();
    abstract public String imageUrlBitly();
}
