/*
 * Turns a list of chat messages into list rows. Each row reuses a ViewHolder kept in the view's
 * tag. The message format picks the section to show: 0 shows the text section, 1 shows an image,
 * and 2 shows an audio label. Messages whose sender is "System user" get a white card, and all
 * others are labelled "Me" on a dark blue card. Images are fetched by Picasso from the media host
 * address joined with the path held in the message text.
 */
package com.cat.rams.RMS;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Each item is a chatmessgae, which the ArrayAdapter base class returns through getItem(position).
 */
public class messagelistadaptor extends ArrayAdapter<chatmessgae> {

    private static final String TAG = "PersonListAdapter";

    /**
     * The context and layout id are kept so getView can inflate a new row whenever the list has no
     * recycled one to offer.
     */
    private Context mContext;
    private int mResource;
    /**
     * Set to the most recent position that getView has bound.
     */
    private int lastPosition = -1;
    // The media host's address, a setting (system property rams.media).
    private String media = System.getProperty("rams.media", "http://10.1.1.105");

    /**
    Holds variables in a View

     */

    private static class ViewHolder {
        /**
         * Cached child views, so findViewById runs once per inflated row rather than on every
         * bind.
         */
        TextView messageuser;
        TextView messagetime;
        TextView messagetext;
        LinearLayout messagesection;
        LinearLayout imagelayout;
        LinearLayout audiolayout;
        TextView audioname;
        ImageView imgvw;
        CardView cv;
    }

    /**
    Constructor for the message list adapter
     */

    public messagelistadaptor(Context context, int resource, ArrayList<chatmessgae> objects ){
        super(context,resource,objects);
        mContext = context;
        mResource = resource;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //  get the message information
     String messagetxt = getItem(position).getMessageText();
      getItem(position).getMessagetimeinstring();
      String msguser = getItem(position).getMessageUser();
      // Boxed so that equals can compare it with the text (0), image (1) and audio (2) constants
      // below. A format outside 0–2 matches no branch, so a recycled row keeps whatever sections
      // and content it showed last.
      Integer msgformat= new Integer(getItem(position).getMessageformat());
      Integer text= new Integer(0);
      Integer image= new Integer(1);
      Integer audio= new Integer(2);

        //ViewHolder object
        ViewHolder holder;

        // A new row is inflated only when the ListView has no recycled view to hand back.
        // attachToRoot is false because the ListView adds the row itself.
        if(convertView == null){

            LayoutInflater inflater = LayoutInflater.from(mContext);
            convertView = inflater.inflate(mResource, parent, false);
            holder= new ViewHolder();
            holder.messagetext = convertView.findViewById(R.id.messagecontent);
            holder.messageuser = convertView.findViewById(R.id.messageuser);
            holder.cv = convertView.findViewById(R.id.msgcard);
            holder.imagelayout=convertView.findViewById(R.id.imagelayout);
            holder.imgvw=convertView.findViewById(R.id.mesgimage);
            holder.messagesection=convertView.findViewById(R.id.messagesection);
            holder.audiolayout=convertView.findViewById(R.id.audiolayout);
            holder.audioname=convertView.findViewById(R.id.audioname);

            // The holder goes in the tag so a later recycled use of this row can skip the view
            // lookups.
            convertView.setTag(holder);

        }
        else{
            // This assumes any recycled view came from this adapter, so its tag is a ViewHolder.
            holder = (ViewHolder) convertView.getTag();

        }

        lastPosition = position;

        // An exact, case-sensitive match on the sender string picks the white "system" style.
        if(msguser.equals("System user")){

                // Every branch sets the visibility of all three sections, because a recycled row
                // may still show a different format's section.
                if(msgformat.equals(text)) {
                    holder.messagesection.setVisibility(View.VISIBLE);
                    holder.imagelayout.setVisibility(View.GONE);
                    holder.audiolayout.setVisibility(View.GONE);
                    holder.messageuser.setText(msguser);
                    holder.cv.setCardBackgroundColor(Color.parseColor("#ffffffff"));
                    holder.messagetext.setTextColor(Color.BLACK);
                    holder.messagetext.setText(messagetxt);
                }
                else if(msgformat.equals(image)){
                        holder.messagesection.setVisibility(View.GONE);
                        holder.audiolayout.setVisibility(View.GONE);
                        holder.imagelayout.setVisibility(View.VISIBLE);
                        holder.cv.setCardBackgroundColor(Color.parseColor("#ffffffff"));
                        // For images the message text is a path, appended to the media host
                        // address (the setting rams.media).
                        String bm = media + "/catrams-api/"+messagetxt;
                        // Picasso loads the image asynchronously into the row's ImageView. For
                        // example, a message text of "img/a.jpg" gives media +
                        // "/catrams-api/img/a.jpg".
                        Picasso.get().load(bm).rotate(0).into(holder.imgvw);



                } else if(msgformat.equals(audio)){
                    holder.messagesection.setVisibility(View.GONE);
                    holder.audiolayout.setVisibility(View.VISIBLE);
                    holder.imagelayout.setVisibility(View.GONE);
                    holder.cv.setCardBackgroundColor(Color.parseColor("#ffffffff"));
                    // Audio rows show a fixed label, and the message text is not displayed.
                    holder.audioname.setText("Audio File (Press to play)");
                }

        }
        else if(msgformat.equals(text)) {
            holder.messagesection.setVisibility(View.VISIBLE);
            holder.imagelayout.setVisibility(View.GONE);
            holder.audiolayout.setVisibility(View.GONE);

            // Any sender other than "System user" is shown as "Me", with white text on a dark
            // card.
            holder.messageuser.setText("Me");
            holder.cv.setCardBackgroundColor(Color.parseColor("#435f7a"));
            holder.messagetext.setTextColor(Color.WHITE);
            holder.messagetext.setText(messagetxt);

        }else if(msgformat.equals(image)){
            holder.messagesection.setVisibility(View.GONE);
            holder.audiolayout.setVisibility(View.GONE);
            holder.imagelayout.setVisibility(View.VISIBLE);
            holder.cv.setCardBackgroundColor(Color.parseColor("#435f7a"));
            // The URL is built the same way as in the system-user image branch.
            String bm = media + "/catrams-api/"+messagetxt;
            Picasso.get().load(bm).rotate(0).into(holder.imgvw);


        }else if(msgformat.equals(audio)){
            holder.messagesection.setVisibility(View.GONE);
            holder.audiolayout.setVisibility(View.VISIBLE);
            holder.imagelayout.setVisibility(View.GONE);
            holder.cv.setCardBackgroundColor(Color.parseColor("#435f7a"));
            holder.audioname.setText("Audio File (Press to play)");

        }
        // Returns the recycled or newly inflated row, now filled in.
        return convertView;
    }
}
