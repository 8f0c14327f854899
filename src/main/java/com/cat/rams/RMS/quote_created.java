/*
 * Holds one quote as plain data: vehicle, customer and complaint text, amount, type, status,
 * sequence, ids and a list of quoteservices, with a getter and setter for each field and no other
 * logic.
 */
package com.cat.rams.RMS;

import java.util.List;

public class quote_created {

    private String reg_no;
    private String vin_no;
    private String veh;
    private String complaint;
    private String custname;
    private int typ;
    private String quotesequence;

    /**
     * Boxed, so it is null until set, and unboxing it unset would throw.
     */
    private Float  quoteamnt;
    private int status;

    public Long getPending_id() {
        return pending_id;
    }

    /**
     * Also boxed and null until set, unlike qt_id, which defaults to 0.
     */
    private Long pending_id;

    public void setPending_id(Long pending_id) {
        this.pending_id = pending_id;
    }

    public String getReg_no() {
        return reg_no;
    }

    public void setReg_no(String reg_no) {
        this.reg_no = reg_no;
    }

    public String getVin_no() {
        return vin_no;
    }

    public void setVin_no(String vin_no) {
        this.vin_no = vin_no;
    }

    public String getVeh() {
        return veh;
    }

    public void setVeh(String veh) {
        this.veh = veh;
    }

    public Float getQuoteamnt() {
        return quoteamnt;
    }

    public void setQuoteamnt(Float quoteamnt) {
        this.quoteamnt = quoteamnt;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getQt_id() {
        return qt_id;
    }

    public void setQt_id(long qt_id) {
        this.qt_id = qt_id;
    }

    private long qt_id;

    public String getComplaint() {
        return complaint;
    }

    public void setComplaint(String complaint) {
        this.complaint = complaint;
    }

    /**
     * The setter stores the given list itself and the getter returns that same list, so changes
     * made through either are seen by this object.
     */
    private List<quoteservices> qts;

    public List<quoteservices> getQts() {
        return qts;
    }

    public void setQts(List<quoteservices> qts) {
        this.qts = qts;
    }

    public String getCustname() {
        return custname;
    }

    public void setCustname(String custname) {
        this.custname = custname;
    }

    public int getTyp() {
        return typ;
    }

    public void setTyp(int typ) {
        this.typ = typ;
    }

    public String getQuotesequence() {
        return quotesequence;
    }

    public void setQuotesequence(String quotesequence) {
        this.quotesequence = quotesequence;
    }
}
