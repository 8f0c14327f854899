/*
 * Plain bean for one service request of the contact, with its media files. Gson writes and reads
 * the private fields directly, so each field name here is also its JSON key.
 */
package com.cat.rams.RMS;

import java.util.List;

/**
 * One service request of the contact with its media. Gson carries it to requestdetailsview.
 */
public class requestdetails {
    private long id;
    private String regno;
    private String vinno;
    private String createdon;
    private String vehicle;
    private String cuscomp;
    /**
     * Boxed, so it is null when the JSON has no status, and unboxing it to int would throw.
     */
    private Integer status;
    /**
     * Gson fills this from a JSON array of media objects. It stays null, not empty, when the key
     * is absent.
     */
    private List<mediadetails> media;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getRegno() {
        return regno;
    }

    public void setRegno(String regno) {
        this.regno = regno;
    }

    public String getVinno() {
        return vinno;
    }

    public void setVinno(String vinno) {
        this.vinno = vinno;
    }

    public String getCreatedon() {
        return createdon;
    }

    public void setCreatedon(String createdon) {
        this.createdon = createdon;
    }

    public String getVehicle() {
        return vehicle;
    }

    public void setVehicle(String vehicle) {
        this.vehicle = vehicle;
    }

    public String getCuscomp() {
        return cuscomp;
    }

    public void setCuscomp(String cuscomp) {
        this.cuscomp = cuscomp;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public List<mediadetails> getMedia() {
        return media;
    }

    public void setMedia(List<mediadetails> media) {
        this.media = media;
    }
}
