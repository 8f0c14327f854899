/*
 * Holds one row for the tool list adapter: an id and a tool id, plus a name and a cost kept as
 * strings; spare_tab fills the id, name and cost from a server reply.
 */
package com.cat.rams.RMS;

/**
 * One tool or spare of a quote service.
 */
public class tooldetails {
    private long id;
    private long toolid;
    private String toolname;
    private String toolcost;

    public void setId(long id) {
        this.id = id;
    }

    public void setToolid(long toolid) {
        this.toolid = toolid;
    }

    public String getToolname() {
        return toolname;
    }

    public void setToolname(String toolname) {
        this.toolname = toolname;
    }

    public void setToolcost(String toolcost) {
        this.toolcost = toolcost;
    }
}
