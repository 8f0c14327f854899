/*
 * Binds each tooldetails item to a row showing its tool name in upper case, reuses recycled rows
 * through a ViewHolder kept in the view tag, and plays a slide animation on every bind.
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

import java.util.ArrayList;

public class toollistadaptor extends ArrayAdapter<tooldetails> {

    private static final String TAG = "PersonListAdapter";

    private Context mContext;
    private int mResource;
    /**
     * Starts at -1, so binding row 0 first counts as moving down.
     */
    private int lastPosition = -1;

    /**
     * Holds variables in a View
     */
    private static class ViewHolder {
        TextView tool;
    }

    /**
     * Constructor for the tool list adapter
     */
    public toollistadaptor(Context context, int resource, ArrayList<tooldetails> objects) {
        super(context, resource, objects);
        mContext = context;
        mResource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        String name= getItem(position).getToolname();

        ViewHolder holder;

        if(convertView == null){
            LayoutInflater inflater = LayoutInflater.from(mContext);
            convertView = inflater.inflate(mResource, parent, false);

            holder= new ViewHolder();
            holder.tool=convertView.findViewById(R.id.qt_toolname);
            convertView.setTag(holder);

        }
        else {
            holder = (ViewHolder)convertView.getTag();
        }
        // A position past the last bound one gets the down animation, any other the up one:
        // binding 6 after 5 plays load_down_anim, then 4 after 6 plays load_up_anim.
        Animation animation = AnimationUtils.loadAnimation(mContext, (position > lastPosition) ?
                R.anim.load_down_anim : R.anim.load_up_anim);
        convertView.startAnimation(animation);
        lastPosition = position;

        holder.tool.setText(name.toUpperCase());

        return convertView;
    }
}
