/*
 * Binds a list of audio_file items to list rows, showing only each item's audio name in a row
 * inflated from the layout resource given to the constructor. Each row keeps a ViewHolder in its
 * tag, so the name view is looked up only when the row is first created.
 */
package com.cat.rams.RMS;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class audio_adaptor extends ArrayAdapter<audio_file> {
    private Context mContext;
    private int mResource;
    private int lastPosition = -1;


    private static class ViewHolder {
        TextView audioname;
        TextView audiopath;
        TextView audioduration;

    }

    public audio_adaptor(Context context, int resource, ArrayList<audio_file> objects) {
        super(context, resource, objects);
        mContext = context;
        mResource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        //get the audio file name
        String audioname = getItem(position).getAudioname();


        //ViewHolder object
        final ViewHolder holder;

        // A null convertView means no row is available for reuse, so a new one is inflated without
        // attaching it to parent (the list view attaches it itself) and its holder is stored as
        // the tag; a reused row already carries its holder.
        if (convertView == null) {

            LayoutInflater inflater = LayoutInflater.from(mContext);
            convertView = inflater.inflate(mResource, parent, false);
            holder = new ViewHolder();
            holder.audioname = convertView.findViewById(R.id.audioname);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();

        }




        holder.audioname.setText(audioname);


        return convertView;
    }
}
