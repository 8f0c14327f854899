/*
 * Adapter that turns a list of fsaworkshop items into rows of the mResource layout, showing each
 * item's name, phone and getPassword value in upper case. A recycled row keeps its three TextViews
 * in a ViewHolder tag, so findViewById runs only when a row is first inflated.
 */
package com.cat.rams.RMS;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class fsa_ws_list_adaptor extends ArrayAdapter<fsaworkshop>{
    private static final String TAG = "PersonListAdapter";
    private Context mContext;
    private int mResource;
    private int lastPosition = -1;

    /**
     * Holds variables in a View
     */
    private static class ViewHolder {
        TextView fsa_name;
        TextView fsa_acess;
        TextView fsa_phone;
    }

    public fsa_ws_list_adaptor(Context context, int resource, ArrayList<fsaworkshop> objects) {
        super(context, resource, objects);
        mContext = context;
        mResource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String name = getItem(position).getName();
        String phone =getItem(position).getPhone();
        String access =getItem(position).getPassword();
        ViewHolder holder;
        // A null convertView means there is no row to reuse, so the row is inflated without
        // attaching, because the list adds it itself, and its views are cached in the tag.
        if(convertView == null){
            LayoutInflater inflater = LayoutInflater.from(mContext);
            convertView = inflater.inflate(mResource, parent, false);
            holder= new ViewHolder();
            holder.fsa_name = convertView.findViewById(R.id.fsa_name);
            holder.fsa_acess = convertView.findViewById(R.id.fsa_access);
            holder.fsa_phone = convertView.findViewById(R.id.fsa_mob);
            convertView.setTag(holder);
        }
        else{
            holder = (ViewHolder) convertView.getTag();
        }
        // The text is set on every call, reused row or not, so a recycled row never keeps the
        // previous item's text.
        holder.fsa_name.setText(name.toUpperCase());
        holder.fsa_phone.setText(phone.toUpperCase());
        holder.fsa_acess.setText(access.toUpperCase());
        return convertView;
    }
}
