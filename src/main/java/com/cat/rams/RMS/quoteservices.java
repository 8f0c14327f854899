/*
 * Plain bean for one line item of a quote or work card. It keeps a primitive id, a boxed item id,
 * a name, a type code, a float cost, and tool and spare costs kept as strings.
 */
package com.cat.rams.RMS;

/**
 * One line item of a quote or work card.
 */
public class quoteservices {
    private long id;
    /**
     * Boxed, so unlike id it can hold null when no item is linked.
     */
    private Long itemId;
    private String itemname;
    private int itemtype;
    private float itemcost;
    /**
     * Kept as strings, not floats like itemcost, so any arithmetic on them needs parsing first.
     */
    private String toolcost, sparecost;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setItemId(Long itemId) {
        this.itemId = itemId;
    }

    public String getItemname() {
        return itemname;
    }

    public void setItemname(String itemname) {
        this.itemname = itemname;
    }

    public int getItemtype() {
        return itemtype;
    }

    public void setItemtype(int itemtype) {
        this.itemtype = itemtype;
    }

    public float getItemcost() {
        return itemcost;
    }

    public void setItemcost(float itemcost) {
        this.itemcost = itemcost;
    }

    public String getToolcost() {
        return toolcost;
    }

    public void setToolcost(String toolcost) {
        this.toolcost = toolcost;
    }

    public String getSparecost() {
        return sparecost;
    }

    public void setSparecost(String sparecost) {
        this.sparecost = sparecost;
    }
}
