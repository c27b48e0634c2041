/*
 * Serializable holder pairing a video URL with a play limit. Both fields are public, are also
 * reachable through plain getters and setters, and may be null.
 */
package br.com.bellalio.wifi.domain;

import java.io.Serializable;

public class CovidVideo implements Serializable {

    public String videoUrl;
    public Integer playLimit;

    public Integer getPlayLimit() {
        return playLimit;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setPlayLimit(Integer playLimit) {
        this.playLimit = playLimit;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }
}
