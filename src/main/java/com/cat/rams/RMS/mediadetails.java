package com.cat.rams.RMS;

/**
 * One media file of a request: type 0 image, 2 audio.
 */
public class mediadetails {
    private long id;
    private String url;
    private int type;

    public void setId(long id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
