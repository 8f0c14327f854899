package com.cat.rams.RMS;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Adapter that shows request details as list rows, with one ViewHolder per row view kept in its
 * tag.
 */
public class pendingreqadaptor extends ArrayAdapter<requestdetails> {
    private static final String TAG = "PersonListAdapter";
    private Context mContext;
    private int mResource;
    private int lastPosition = -1;
    /**
     * Holds variables in a View
     */
    private static class ViewHolder{
        TextView regno;
        TextView vino;
        TextView vehicle;
    }
    /**
     * Default constructor for the ListAdapter
     */
    public pendingreqadaptor(Context context, int resource, ArrayList<requestdetails> objects) {
        super(context, resource, objects);
        mContext = context;
        mResource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //get the request information
        String regno = getItem(position).getRegno();
        // The request status picks the text and colour of the vin_no label below. It is an
        // Integer, so the == checks unbox it and a null status would throw.
        Integer status = getItem(position).getStatus();
        String model = getItem(position).getVehicle();
        //ViewHolder object
        final ViewHolder holder;
        // Child views are looked up only when a row is inflated; recycled rows reuse the holder
        // from their tag.
        if(convertView == null){
            LayoutInflater inflater = LayoutInflater.from(mContext);
            convertView = inflater.inflate(mResource, parent, false);
            holder= new ViewHolder();
            holder.regno = convertView.findViewById(R.id.reg_no);
            holder.vino = convertView.findViewById(R.id.vin_no);
            holder.vehicle = convertView.findViewById(R.id.veh);
            convertView.setTag(holder);
        }
        else{
            holder = (ViewHolder) convertView.getTag();
        }
        holder.regno.setText(regno.toUpperCase());
        holder.vehicle.setText(model.toUpperCase());
        // Codes 1 and 4 both show "Waiting For Approval" in the same colour, and 6 and 7 share a
        // colour. A code outside 1–7 empties the label.
        if (status==1)
        {
            holder.vino.setText("Waiting For Approval");
            holder.vino.setTextColor(Color.parseColor("#F4B400"));
        }
        else if (status==2)
        {
            holder.vino.setText("Request Rejected");
            holder.vino.setTextColor(Color.parseColor("#F00000"));
        }
        else if (status==3)
        {
            holder.vino.setText("Request Accepted");
            holder.vino.setTextColor(Color.parseColor("#0BC00A"));
        }
        else if (status==4)
        {
            holder.vino.setText("Waiting For Approval");
            holder.vino.setTextColor(Color.parseColor("#F4B400"));
        }
        else if (status==5)
        {
            holder.vino.setText("Request Forwarded To Department");
            holder.vino.setTextColor(Color.parseColor("#EBF307"));
        }
        else if (status==6)
        {
            holder.vino.setText("Quote Created");
            holder.vino.setTextColor(Color.parseColor("#262CDD"));
        }
        else if (status==7)
        {
            holder.vino.setText("Work-Card Created");
            holder.vino.setTextColor(Color.parseColor("#262CDD"));
        }
        else { holder.vino.setText(""); }
        return convertView;
    }
}
