/*
 * Lists a field staff member's work cards in a fragment tab. onCreateView inflates a bare ListView
 * and posts the saved "fsaid" to the getfsaworkcards endpoint through fsa_qt_tab.PostData on a
 * background task. The parsed rows fill wrks, which both the adapter and the click handler index
 * by position. A click opens the work card details with the card id, its sequence and the host
 * activity's login data.
 */
package com.cat.rams.RMS;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * WORK-CARDS tab of the FSA tickets: the work cards of the FSA saved at login ("fsaid"), each
 * opening workcard_details.
 */
public class fsa_work_tab extends Fragment {
    ArrayList<work_card> wrks = new ArrayList<>();
    ListView list;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        list = (ListView) inflater.inflate(R.layout.fragment_list, container, false);
        SharedPreferences sharedpreferences = getContext().getSharedPreferences(getString(R.string.LOGIN_CHECK), Context.MODE_PRIVATE);
        new getworkcards().execute(sharedpreferences.getString("commonurl", "") + "/getfsaworkcards", sharedpreferences.getString("fsaid", ""));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions line up with wrks because the adapter is built from this same list.
                work_card wrk = wrks.get(position);
                Intent intent = new Intent(getContext(), workcard_details.class);
                intent.putExtra("w_id", Long.toString(wrk.getId()));
                intent.putExtra("data", getActivity().getIntent().getExtras().getString("data"));
                // The sequence goes under the key "sequnce" exactly as spelled, and is passed
                // unprefixed.
                intent.putExtra("sequnce", wrk.getWorkseq());
                startActivity(intent);
            }
        });
        return list;
    }

    class getworkcards extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            // Shares the quote tab's helper, so the body carries the single field "fsaid", and any
            // failure yields "".
            return fsa_qt_tab.PostData(params[0], params[1]);
        }

        @Override
        protected void onPostExecute(String result) {
            // Drops a result that arrives after the fragment has lost its context.
            if (getContext() == null) {
                return;
            }
            try {
                JSONArray rows = new JSONArray(result);
                for (int i = 0; i < rows.length(); i++) {
                    JSONObject row = rows.getJSONObject(i);
                    work_card wr = new work_card();
                    wr.setId(Long.parseLong(row.getString("id")));
                    wr.setReg_no(row.getString("reg_no"));
                    wr.setVin_no(row.getString("vin_no"));
                    // The vehicle shown comes from the server's combinedVeh field.
                    wr.setVeh(row.getString("combinedVeh"));
                    // due_amount arrives as a string, so "1250.50" becomes 1250.5f.
                    wr.setFinalcost(Float.parseFloat(row.getString("due_amount")));
                    wr.setStatus(Integer.parseInt(row.getString("status")));
                    wr.setWorkseq(row.getString("work_card_seq"));
                    wrks.add(wr);
                }
                // Set only when every row parses; otherwise the catch shows the error toast and
                // the list stays empty.
                list.setAdapter(new workcardlistadaptor(getContext(), R.layout.adaptor_view_for_workcars, wrks));
            } catch (JSONException e) {
                Log.e("MYAPP", "unexpected JSON exception", e);
                Toast.makeText(getContext(), "Some error occured", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
