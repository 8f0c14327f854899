package com.cat.rams.RMS;

/**
 * One recorded or fetched audio file: the name shown in the list and the path or URL it plays from.
 */
public class audio_file {
    private String audioname;
    private String audiopath;

    public String getAudioname() {
        return audioname;
    }

    public void setAudioname(String audioname) {
        this.audioname = audioname;
    }

    public String getAudiopath() {
        return audiopath;
    }

    public void setAudiopath(String audiopath) {
        this.audiopath = audiopath;
    }
}
