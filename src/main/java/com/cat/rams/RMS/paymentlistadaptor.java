/*
 * Fills each row of a list with one dispatchitem: upper-cased tool and tracking names and code, a
 * "#WC-" work card label, and a status text. Row views are reused through a ViewHolder kept in the
 * view's tag, so lookups by id run only when a row is first inflated. Every call also plays a
 * slide animation whose direction depends on the position shown by the previous call, tracked in
 * one field shared by all rows.
 */
package com.cat.rams.RMS;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class paymentlistadaptor extends ArrayAdapter<dispatchitem>{

    private static final String TAG = "PersonListAdapter";
    private Context mContext;
    private int mResource;
    /**
     * Starts at -1 so the first row asked for (position 0) counts as moving down; each getView
     * call overwrites it.
     */
    private int lastPosition = -1;
    /**
     * Holds variables in a View
     */
    private static class ViewHolder{
        TextView toolname;
        TextView trackingname;
        TextView trackingcode;
        TextView workcardseq;
        TextView desstatus;
    }
    /**
     * Default constructor for the ListAdapter
     */
    public paymentlistadaptor(Context context, int resource, ArrayList<dispatchitem> objects) {
        super(context, resource, objects);
        mContext = context;
        mResource = resource;
    }



    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        //get the dispatch item information
        String toolname = getItem(position).getToolname();
        String trackingname = getItem(position).getTrckingname();
        String trackingcode = getItem(position).getTrackingcode();
        String workcardseq = getItem(position).getWorkseq();
        // Status and type are read together because only their pair chooses the label below.
        int status = getItem(position).getStatus();
        int type = getItem(position).getType();


        //create the view result for showing the animation
        final View result;

        //ViewHolder object
        final ViewHolder holder;

        // No recycled row is available, so a new one is inflated; attachToRoot is false because
        // the list attaches the returned view itself.
        if(convertView == null){
            LayoutInflater inflater = LayoutInflater.from(mContext);
            convertView = inflater.inflate(mResource, parent, false);
            holder= new ViewHolder();
            holder.toolname = convertView.findViewById(R.id.toolname);
            holder.trackingname = convertView.findViewById(R.id.trackingname);
            holder.trackingcode = convertView.findViewById(R.id.trackingcode);
            holder.workcardseq = convertView.findViewById(R.id.workcardid);
            holder.desstatus = convertView.findViewById(R.id.dspstatus);

            result=convertView;
            convertView.setTag(holder);
        }
        else{
            // A recycled row already carries the holder stored in its tag when it was first
            // inflated, so no id lookups are repeated.
            holder = (ViewHolder) convertView.getTag();
            result = convertView;
        }

        // For example, after position 5, showing 6 picks load_down_anim and showing 4 picks
        // load_up_anim; recycled rows are animated too.
        Animation animation = AnimationUtils.loadAnimation(mContext,(position > lastPosition)?R.anim.load_down_anim:R.anim.load_up_anim);
        result.startAnimation(animation);
        lastPosition = position;




        // A null tool name, tracking name or code throws a NullPointerException here.
        holder.toolname.setText(toolname.toUpperCase());
        holder.trackingname.setText(trackingname.toUpperCase());
        holder.trackingcode.setText(trackingcode.toUpperCase());
        // A sequence of "17" shows as "#WC-17".
        holder.workcardseq.setText("#WC-"+workcardseq);

        // Only status 2 or 3 with type 1 or 2 sets a label, all in the same colour; any other pair
        // empties the label.
        if (status==2 && type==1)
        {
            holder.desstatus.setText("Item Shipped");
            holder.desstatus.setTextColor(Color.parseColor("#7db557"));
        }else if (status==3 && type==1)
        {
            holder.desstatus.setText("Item Received");
            holder.desstatus.setTextColor(Color.parseColor("#7db557"));
        }else if (status==2 && type==2)
        {
            holder.desstatus.setText("Item Shipped Back");
            holder.desstatus.setTextColor(Color.parseColor("#7db557"));
        }else if (status==3 && type==2)
        {
            holder.desstatus.setText("Item Delivered Back");
            holder.desstatus.setTextColor(Color.parseColor("#7db557"));
        }
        else { holder.desstatus.setText(""); }




        // This is the same view as result, new or recycled.
        return convertView;
    }



}
