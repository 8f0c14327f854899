/*
 * Adapter that turns each quoteservices item into a row showing its name and cost in upper case,
 * with a label reading "Service Name" for item type 1 and "Tool Name" for any other type. Row
 * views are reused through a ViewHolder stored in the view's tag, and each row animates in down or
 * up depending on which way the list moves.
 */
package com.cat.rams.RMS;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;

public class servicelistadaptor extends ArrayAdapter<quoteservices> {

    private static final String TAG = "PersonListAdapter";

    private Context mContext;
    private int mResource;
    /**
     * Position of the last row bound; starting at -1 makes the first row count as moving down.
     */
    private int lastPosition = -1;

    /**
     * Holds variables in a View
     */
    private static class ViewHolder {
        TextView service;
        TextView cost;
        TextView qt_sernamelabel;
    }
public servicelistadaptor(Context context, int resource, ArrayList<quoteservices> objects) {
        super(context, resource, objects);
        mContext = context;
        mResource = resource;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        String item_name = getItem(position).getItemname();
        // The cost uses the float's default text form, so 12.5f shows as "12.5" and 12f as "12.0".
        String item_cost = Float.toString(getItem(position).getItemcost());
        int itype=getItem(position).getItemtype();
        ViewHolder holder;

        // Inflates the row and looks up its child views only when no recycled view is passed in; a
        // recycled view brings its holder back from the tag.
        if(convertView == null){
            LayoutInflater inflater = LayoutInflater.from(mContext);
            convertView = inflater.inflate(mResource, parent, false);
            holder= new ViewHolder();
            holder.service = convertView.findViewById(R.id.qt_sername);
            holder.cost= convertView.findViewById(R.id.qt_sercost);
            holder.qt_sernamelabel=convertView.findViewById(R.id.qt_sernamelabel);

            convertView.setTag(holder);
        }
        else{
            holder = (ViewHolder) convertView.getTag();
        }
        /*--------Animation of the view---------*/
       Animation animation = AnimationUtils.loadAnimation(mContext, (position > lastPosition) ? R.anim.load_down_anim : R.anim.load_up_anim);
        // A position past the last bound row uses the down animation, any other the up one;
        // binding 5 after 4 slides down, binding 3 after 5 slides up.
        convertView.startAnimation(animation);
        lastPosition = position;


        holder.service.setText(item_name.toUpperCase());
        holder.cost.setText(item_cost.toUpperCase());
        if (itype==1)
            holder.qt_sernamelabel.setText("Service Name");
        else
            holder.qt_sernamelabel.setText("Tool Name");
        return convertView;
    }
}
