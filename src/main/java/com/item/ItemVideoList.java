/*
 * Holds the six strings of one video, built from a JSON entry and read only through getters, since
 * the fields are private and have no setters.
 */
package com.item;

/**
 * One video of the list: a "youtube" one plays by its play id, a "server" one by its link.
 */
public class ItemVideoList {

    private String videoId;
    private String videoName;
    private String videoType;
    private String videoBigImage;
    private String videoPlayId;
    private String videoLink;

    /**
     * Arguments are stored as given, with no null or empty checks. The adapter test builds rows
     * with empty image and play-id strings and expects them to show the app icon.
     */
    public ItemVideoList(String videoId, String videoName, String videoType, String videoBigImage, String videoPlayId, String videoLink) {
        this.videoId = videoId;
        this.videoName = videoName;
        this.videoType = videoType;
        this.videoBigImage = videoBigImage;
        this.videoPlayId = videoPlayId;
        this.videoLink = videoLink;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getVideoName() {
        return videoName;
    }

    public String getVideoType() {
        return videoType;
    }

    public String getVideoBigImage() {
        return videoBigImage;
    }

    public String getVideoPlayId() {
        return videoPlayId;
    }

    public String getVideoLink() {
        return videoLink;
    }
}
