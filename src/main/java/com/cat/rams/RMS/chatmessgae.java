/*
 * Holds one chat message as a plain bean: text, sender, a millisecond timestamp, an optional
 * preformatted time string and a format code. messageTime has no setter, so only the two-argument
 * constructor ever gives it a value.
 */
package com.cat.rams.RMS;

import java.util.Date;

/**
 * One chat message. messageformat is 0 for text, 1 for an image and 2 for audio; the
 * two-argument constructor stamps the current time.
 */
public class chatmessgae {
    private String messageText;
    private String messageUser;
    private long messageTime;
    private String messagetimeinstring;
    private int messageformat;

    /**
     * Leaves every field at its default: null strings, time 0 and format 0, so a message built
     * this way counts as text until setMessageformat is called.
     */
    public chatmessgae() {
    }

    public chatmessgae(String messageText, String messageUser) {
        this.messageText = messageText;
        this.messageUser = messageUser;
        // Milliseconds since the epoch from the device clock; a message created one second after
        // the epoch would store 1000.
        messageTime = new Date().getTime();
    }

    public String getMessageText() {
        return messageText;
    }

    public void setMessageText(String messageText) {
        this.messageText = messageText;
    }

    public String getMessageUser() {
        return messageUser;
    }

    public void setMessageUser(String messageUser) {
        this.messageUser = messageUser;
    }

    public long getMessageTime() {
        return messageTime;
    }

    public String getMessagetimeinstring() {
        return messagetimeinstring;
    }

    public void setMessagetimeinstring(String messagetimeinstring) {
        this.messagetimeinstring = messagetimeinstring;
    }

    public int getMessageformat() {
        return messageformat;
    }

    public void setMessageformat(int messageformat) {
        this.messageformat = messageformat;
    }
}
