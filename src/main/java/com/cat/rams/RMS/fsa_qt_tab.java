/*
 * Lists a field staff member's quotes in a fragment tab and hosts the multipart POST helper that
 * the other FSA lists reuse. onCreateView inflates a bare ListView, starts a background fetch with
 * the base URL and "fsaid" from shared preferences, and wires clicks. The fetched rows are parsed
 * into qt, which both the adapter and the click handler index by position. Each click passes the
 * quote id and the host activity's login data on to the quote details screen.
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

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * QUOTE tab of the FSA tickets: the quotes of the FSA saved at login ("fsaid"), each opening
 * fsa_quote_details_view.
 */
public class fsa_qt_tab extends Fragment {
    ArrayList<quote_created> qt = new ArrayList<>();
    ListView list;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root of fragment_list must be a ListView itself, since this casts the inflated view
        // directly.
        list = (ListView) inflater.inflate(R.layout.fragment_list, container, false);
        SharedPreferences sharedpreferences = getContext().getSharedPreferences(getString(R.string.LOGIN_CHECK), Context.MODE_PRIVATE);
        // If no "fsaid" is saved, an empty string is posted as the FSA id.
        new getquotes().execute(sharedpreferences.getString("commonurl", "") + "/getfsaquotes", sharedpreferences.getString("fsaid", ""));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getContext(), fsa_quote_details_view.class);
                // The quote id is sent as a decimal string, so id 9 arrives as "9".
                intent.putExtra("qid", Long.toString(qt.get(position).getQt_id()));
                // Reads the login data from the host activity's intent, so the activity hosting
                // this tab must carry a "data" extra.
                intent.putExtra("data", getActivity().getIntent().getExtras().getString("data"));
                startActivity(intent);
            }
        });
        return list;
    }

    /**
     * Posts fsaid as a multipart form to url and returns the body, or "" on any exception. The
     * FSA screens added with this tab read their lists this way.
     */
    static String PostData(String url, String fsaid) {
        String response = "";
        try {
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(url);
            MultipartEntity entity = new MultipartEntity();
            // Only one form field is sent, named "fsaid", whatever the endpoint.
            entity.addPart("fsaid", new StringBody(fsaid));
            httpPost.setEntity(entity);
            HttpResponse httpResponse = httpClient.execute(httpPost);
            response = EntityUtils.toString(httpResponse.getEntity());
        } catch (Exception e) {
        }
        return response;
    }

    class getquotes extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            // params[0] is the URL and params[1] the FSA id, matching the execute call order.
            return PostData(params[0], params[1]);
        }

        @Override
        protected void onPostExecute(String result) {
            // The fetch can finish after the fragment is detached. Then there is no context to
            // build the adapter or toast with, so the result is dropped.
            if (getContext() == null) {
                return;
            }
            try {
                // A "" result from a failed request is not a JSON array, so it ends in the catch
                // and the error toast.
                JSONArray rows = new JSONArray(result);
                for (int i = 0; i < rows.length(); i++) {
                    JSONObject j = rows.getJSONObject(i);
                    quote_created q = new quote_created();
                    q.setQt_id(Long.parseLong(j.getString("id")));
                    q.setReg_no(j.getString("reg_no"));
                    q.setVin_no(j.getString("vin_no"));
                    q.setVeh(j.getString("veh_name"));
                    // status and type come as strings and are parsed as ints, so "2" becomes 2.
                    q.setStatus(Integer.parseInt(j.getString("status")));
                    q.setQuotesequence(j.getString("quote_sequence"));
                    q.setTyp(Integer.parseInt(j.getString("type")));
                    q.setCustname(j.getString("cust_name"));
                    qt.add(q);
                }
                // The adapter is built only after all rows parse, so one bad row leaves the list
                // empty.
                list.setAdapter(new quotelistadapter(getContext(), R.layout.quotelayout, qt));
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
