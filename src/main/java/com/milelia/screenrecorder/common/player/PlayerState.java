package com.milelia.screenrecorder.common.player;

/** A video that a player screen takes over from the one before it: where it is and what it is. */
public class PlayerState {

    public String uri;
    public String title;
    public long duration;
    public int width;
    public int height;
    public int rotation;
}
