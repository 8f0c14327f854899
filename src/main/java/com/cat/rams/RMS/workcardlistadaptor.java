/*
 * Array adapter that renders each work_card as one list row showing registration, VIN, vehicle,
 * sequence, payable amount and a status label. Row views are cached in a ViewHolder stored as the
 * row's tag so recycled rows skip findViewById. Each bind also plays a slide animation picked by
 * comparing the position with the last one bound.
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

public class workcardlistadaptor extends ArrayAdapter<work_card> {
    private static final String TAG = "PersonListAdapter";

    private Context mContext;
    private int mResource;
    /**
     * Starts at -1 so the first row bound, position 0, counts as moving down.
     */
    private int lastPosition = -1;

    private static class ViewHolder {
        TextView register,vinno,vehicle,amount,status,sequence;
    }
    public workcardlistadaptor(Context context, int resource, ArrayList<work_card> objects) {
        super(context, resource, objects);
        mContext = context;
        mResource = resource;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent){
        // Each of these values must be non-null: the Strings are upper-cased and status is unboxed
        // for the comparisons below, so a null throws NullPointerException.
        String reg_no = getItem(position).getReg_no();
        String vin_no = getItem(position).getVin_no();
        String veh= getItem(position).getVeh();
        Float finalcost= getItem(position).getFinalcost();
        Integer status= getItem(position).getStatus();
        String sequence= getItem(position).getWorkseq();

        final View result;

        //ViewHolder object
        ViewHolder holder;
        // A null convertView means no row to recycle, so one is inflated and its holder attached;
        // otherwise the holder from the tag is reused.
        if(convertView == null){
            LayoutInflater inflater = LayoutInflater.from(mContext);
            convertView = inflater.inflate(mResource, parent, false);
            holder= new ViewHolder();
            holder.register= convertView.findViewById(R.id.reg_no);
            holder.vinno = convertView.findViewById(R.id.vin_no);
            holder.vehicle= convertView.findViewById(R.id.veh);
            holder.amount= convertView.findViewById(R.id.amount);
            holder.status=convertView.findViewById(R.id.status);
            holder.sequence=convertView.findViewById(R.id.sequence);
            result=convertView;
            convertView.setTag(holder);
        }
        else{
            holder = (ViewHolder) convertView.getTag();
            result=convertView;
        }
        // Higher position than the last bind picks load_down_anim, else load_up_anim; after
        // binding row 5, row 6 slides down and row 4 slides up. It plays on every bind, recycled
        // rows included.
        Animation animation = AnimationUtils.loadAnimation(mContext,
                (position > lastPosition) ? R.anim.load_down_anim : R.anim.load_up_anim);
        result.startAnimation(animation);
        lastPosition = position;
        holder.register.setText(reg_no.toUpperCase());
        holder.vinno.setText(vin_no.toUpperCase());
        // For example, workseq "12" is shown as "#INV-12".
        holder.sequence.setText("#INV-"+sequence.toUpperCase());
        holder.vehicle.setText(veh.toUpperCase());
        holder.amount.setText("Payable: "+finalcost.toString());
        // Only status codes 2, 3 and 4 have labels here; other values empty the label.
        if(status==2){
            holder.status.setText("Finalized");
            holder.status.setTextColor(Color.parseColor("#4285F4"));
        }
        else if(status==3){
            holder.status.setText("Paid");
            holder.status.setTextColor(Color.parseColor("#7db557"));
        }
        else if(status==4){
            holder.status.setText("Cancelled");
            holder.status.setTextColor(Color.parseColor("#0F9D58"));
        }
        else { holder.status.setText(""); }

        // Same object as result in both branches, so the animation and text set above apply to the
        // returned row.
        return  convertView;
    }
}
