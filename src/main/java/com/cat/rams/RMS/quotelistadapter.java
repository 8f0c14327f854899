/*
 * Turns quote_created items into list rows, each row a card showing the quote sequence, either the
 * customer name or the registration number, the vehicle, and a status label with its own colour.
 * getView inflates a row only when no recycled view is given, and otherwise reuses the ViewHolder
 * stored in the view's tag, so every field it shows must be set again on each call. Statuses 2 and
 * 3 also change the card background.
 */
package com.cat.rams.RMS;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import java.util.ArrayList;

public class quotelistadapter extends ArrayAdapter<quote_created> {
    private static final String TAG = "PersonListAdapter";

    private Context mContext;
    private int mResource;
    private int lastPosition = -1;
    /**
     * Holds variables in a View
     */
    private static class ViewHolder {
        TextView regno;
        TextView vino;
        TextView vehicle;
        CardView qtcard;
        TextView qt_status;
    }

    /**
     * Constructor for the quotelistadapter
     * @param context
     * @param resource
     * @param objects
     */
    public quotelistadapter(Context context, int resource, ArrayList<quote_created> objects) {
        super(context, resource, objects);
        mContext = context;
        mResource = resource;
    }



    /**
     * Every string read from the item is uppercased, so a null reg_no, vehicle or sequence in an
     * item would throw here.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //get the quote information
        String reg_no = getItem(position).getReg_no();
        String vin_no = getItem(position).getVin_no();
        String veh = getItem(position).getVeh();
        String quotesequence = getItem(position).getQuotesequence();
        int status = getItem(position).getStatus();
        String name ;
        // typ 1 shows the customer name in the second field; every other typ shows the
        // registration number there.
        if(getItem(position).getTyp()==1)
        {
            name = getItem(position).getCustname();
        }
        else
        {
            name = "";
        }

        final ViewHolder holder;

        //ViewHolder object
        if(convertView == null){

            // attachToRoot is false because the ListView adds the returned row itself.
            LayoutInflater inflater = LayoutInflater.from(mContext);
            convertView = inflater.inflate(mResource, parent, false);
            holder= new ViewHolder();
            holder.regno = convertView.findViewById(R.id.reg_no);
            holder.vino= convertView.findViewById(R.id.vin_no);
            holder.vehicle = convertView.findViewById(R.id.veh);
            holder.qtcard = convertView.findViewById(R.id.qtcard);
            holder.qt_status = convertView.findViewById(R.id.qt_status);

            convertView.setTag(holder);

        }
        else{
            // A recycled row keeps its holder in the tag, so the views are not looked up again.
            holder = (ViewHolder) convertView.getTag();
        }

        // The reg_no view shows the quote sequence, and the vin_no view below shows the name or
        // registration number.
        holder.regno.setText(quotesequence.toUpperCase());
        if(getItem(position).getTyp()==1)
        {
            holder.vino.setText(name.toUpperCase());
        }
        else
        {
            holder.vino.setText(reg_no.toUpperCase());
        }

        holder.vehicle.setText(veh.toUpperCase());
        // The background is set in both branches because a recycled card may still carry the
        // previous row's colour.
        if(status == 3 || status == 2)
        {
            holder.qtcard.setCardBackgroundColor(Color.parseColor("#ff9999"));
        }
        else { holder.qtcard.setCardBackgroundColor(Color.WHITE); }

        // A status outside 1 to 7 leaves the label as it was, which on a recycled row is the
        // previous item's text.
        if(status == 2) {
            holder.qt_status.setText("Waiting Approval");
            holder.qt_status.setTextColor(Color.parseColor("#4285F4"));
        }
        else if(status == 3)
        {
            holder.qt_status.setText("Re- Estimated");
            holder.qt_status.setTextColor(Color.parseColor("#4285F4"));
        }
        else if(status == 4)
        {
            holder.qt_status.setText("Approved");
            holder.qt_status.setTextColor(Color.parseColor("#7db557"));
        }
        else if(status == 5)
        {
            holder.qt_status.setText("Rejected");
            holder.qt_status.setTextColor(Color.parseColor("#f00000"));
        }
        else if(status == 6)
        {
            holder.qt_status.setText("Work Card Created");
            holder.qt_status.setTextColor(Color.parseColor("#7db557"));
        }
        else if(status == 7)
        {
            holder.qt_status.setText("Invoiced");
            holder.qt_status.setTextColor(Color.parseColor("#0F9D58"));
        }
        else if(status == 1)
        {
            holder.qt_status.setText("Preparing");
            holder.qt_status.setTextColor(Color.parseColor("#7db557"));
        }



        return convertView;
    }
}
