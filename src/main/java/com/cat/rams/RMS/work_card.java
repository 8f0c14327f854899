/*
 * Holds one work card as parsed by work_history, with plain getters and setters that do no checks
 * and derive no values.
 */
package com.cat.rams.RMS;

public class work_card {
    /**
     * Primitive ids default to 0 until set; work_history fills both from the id and qt_id fields
     * and passes id to workcard_details as text.
     */
    private long id,qt_id;
    /**
     * Amounts are boxed Float and stay null until set; work_history fills finalcost from
     * due_amount, advance from credit_total, expense from expense_total and subtotal from
     * subtotal.
     */
    private Float advance,finalcost,subtotal,expense,quoteamnt;
    /**
     * Text fields stay null until set; work_history maps complaint from complaints, createdon from
     * created_on, veh from combinedVeh and workseq from work_card_seq, and passes workseq on as
     * sequnce.
     */
    private String pending_amount,complaint,rejectedreason,reg_no,vin_no,veh,workseq,createdon;
    /**
     * Boxed, so unlike the primitive ids it can hold null.
     */
    private Long pending_id;
    /**
     * Filled by Integer.parseInt from each row's status text.
     */
    private int status;
    public long getQt_id() {
        return qt_id;
    }
    public void setQt_id(long qt_id) {
        this.qt_id = qt_id;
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
    public String getComplaint() {
        return complaint;
    }
    public void setComplaint(String complaint) {
        this.complaint = complaint;
    }
    public String getCreatedon() {
        return createdon;
    }
    public void setCreatedon(String createdon) {
        this.createdon = createdon;
    }
    public Float getFinalcost() {
        return finalcost;
    }
    public void setFinalcost(Float finalcost) {
        this.finalcost = finalcost;
    }
    public long getId() {
        return id;
    }
    public void setId(long id) {
        this.id = id;
    }
    public String getRejectedreason() {
        return rejectedreason;
    }
    public void setRejectedreason(String rejectedreason) {
        this.rejectedreason = rejectedreason;
    }
    public Long getPending_id() {
        return pending_id;
    }
    public void setPending_id(Long pending_id) {
        this.pending_id = pending_id;
    }
    public String getPending_amount() {
        return pending_amount;
    }
    public void setPending_amount(String pending_amount) {
        this.pending_amount = pending_amount;
    }
    public String getWorkseq() {
        return workseq;
    }
    public void setWorkseq(String workseq) {
        this.workseq = workseq;
    }
    public Float getSubtotal() {
        return subtotal;
    }
    public void setSubtotal(Float subtotal) {
        this.subtotal = subtotal;
    }
    public Float getAdvance() {
        return advance;
    }
    public void setAdvance(Float advance) {
        this.advance = advance;
    }
    public Float getExpense() {
        return expense;
    }
    public void setExpense(Float expense) {
        this.expense = expense;
    }
}
