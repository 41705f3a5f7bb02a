package com.qq.e.comm.plugin.rewardvideo;

/**
 * Embedded images for the reward-video layout.
 */
public final class ImageAssets {

    /**
     * A 46 by 21 pixel PNG placeholder drawn over the bottom end corner of each cover: a plain
     * rectangle with 4 pixel rounded corners, black at half opacity (#80000000).
     */
    public static final String CORNER_MARK = "iVBORw0KGgoAAAANSUhEUgAAAC4AAAAVCAYAAAA5BNxZAAAAPElEQVR42u3XMQoAAAjDQJ/epzuLuBtIofuNbdVOnvZMIEWiFx4JD7TChQsXLly4cOEOLWct+EzgLtxIA62o0xDZeiWBAAAAAElFTkSuQmCC";

    private ImageAssets() {
    }
}
