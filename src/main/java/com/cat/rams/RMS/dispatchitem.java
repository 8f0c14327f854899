/*
 * Plain bean for one dispatched item. Gson serialises the private fields themselves, not the
 * getters. So every field, including those that have only a setter, goes into the JSON that
 * dispatchdetails reads back.
 */
package com.cat.rams.RMS;

/**
 * One dispatched item of the contact, as listed by getdispatchhistory. Gson carries it to dispatchdetails.
 */
public class dispatchitem {
    private long id;
    private long itemid;
    /**
     * The field name is the JSON key Gson writes, so renaming any field here changes the
     * serialised form that dispatchdetails parses.
     */
    private long assymblyid;
    private long workid;
    private int status;
    private int type;
    private String trackingcode;
    private String trackingurl;
    /**
     * Spelled trckingname, and that spelling is also its Gson key.
     */
    private String trckingname;
    private String workseq;
    private String toolname;
    private String assemblyno;

    public void setId(long id) {
        this.id = id;
    }

    /**
     * dispatchdetails turns this into a string extra for the return screen.
     */
    public long getItemid() {
        return itemid;
    }

    public void setItemid(long itemid) {
        this.itemid = itemid;
    }

    public void setAssymblyid(long assymblyid) {
        this.assymblyid = assymblyid;
    }

    public void setWorkid(long workid) {
        this.workid = workid;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTrackingcode() {
        return trackingcode;
    }

    public void setTrackingcode(String trackingcode) {
        this.trackingcode = trackingcode;
    }

    public String getTrackingurl() {
        return trackingurl;
    }

    public void setTrackingurl(String trackingurl) {
        this.trackingurl = trackingurl;
    }

    public String getTrckingname() {
        return trckingname;
    }

    public void setTrckingname(String trckingname) {
        this.trckingname = trckingname;
    }

    public String getWorkseq() {
        return workseq;
    }

    public void setWorkseq(String workseq) {
        this.workseq = workseq;
    }

    public String getToolname() {
        return toolname;
    }

    public void setToolname(String toolname) {
        this.toolname = toolname;
    }

    public void setAssemblyno(String assemblyno) {
        this.assemblyno = assemblyno;
    }
}
