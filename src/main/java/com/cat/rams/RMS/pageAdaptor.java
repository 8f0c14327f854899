/*
 * Feeds a tabbed pager with three pages: tool_tab, spare_tab and media_tab. Each page gets a new
 * Bundle holding the same five string values. Those values come from setters that must run before
 * the pager asks for a page, because getItem reads the fields each time it creates a fragment. The
 * page count is fixed by the constructor.
 */
package com.cat.rams.RMS;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

public class pageAdaptor extends FragmentStatePagerAdapter {
    /**
     * Returned by getCount. Since getItem builds only positions 0–2, it should be at most three.
     */
    int mNoftabs;
    /**
     * This field, like pendingid, sparecost, toolcost and type, is copied into every tab's
     * arguments under a key such as "key_value".
     */
    String keyval;

    public String getKeyval() {
        return keyval;
    }

    public void setKeyval(String keyval) {
        this.keyval = keyval;
    }

    String pendingid;

    public String getPendingid() {
        return pendingid;
    }

    public void setPendingid(String pendingid) {
        this.pendingid = pendingid;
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

    String sparecost;
    String toolcost;
    String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public pageAdaptor(FragmentManager fm, int noftabs){
        super(fm);
        this.mNoftabs=noftabs;

    }
    @Override
    public Fragment getItem(int position) {

        // A new Bundle is made on every call, so no two fragments share one arguments object.
        Bundle arg_send=new Bundle();
        switch (position){
            case 0:
                // The receiving tabs read these key strings, so renaming a key here breaks them.
                arg_send.putString("key_value", keyval);
                arg_send.putString("pending_id", pendingid);
                arg_send.putString("spare_cost", sparecost);
                arg_send.putString("tool_cost", toolcost);
                arg_send.putString("type", type);
                // Position 0 is the tool tab.
                tool_tab ttab = new tool_tab();
                ttab.setArguments(arg_send);
                return ttab;

            case 1:
                arg_send.putString("key_value", keyval);
                arg_send.putString("pending_id", pendingid);
                arg_send.putString("spare_cost", sparecost);
                arg_send.putString("tool_cost", toolcost);
                arg_send.putString("type", type);
                // Position 1 is the spare tab, with identical arguments.
                spare_tab stab = new spare_tab();
                stab.setArguments(arg_send);
                return  stab;

            case 2:
                arg_send.putString("key_value", keyval);
                arg_send.putString("pending_id", pendingid);
                arg_send.putString("spare_cost", sparecost);
                arg_send.putString("tool_cost", toolcost);
                arg_send.putString("type", type);
                // Position 2 is the media tab, with identical arguments.
                media_tab mtab = new media_tab();
                mtab.setArguments(arg_send);
                return mtab;


            // Any other position yields null and no fragment.
            default: return null;

        }
    }

    @Override
    public int getCount() {
        return mNoftabs;
    }
}
