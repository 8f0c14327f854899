/*
 * Shows the spares of one service in a fragment that reuses the tool tab's layout: the total cost
 * comes straight from the fragment arguments, while the rows are fetched in the background.
 * onCreateView reads the saved base address and starts getsparedetails with the arguments
 * "key_value" and "type". The task posts them as serviceid and type, then on the main thread turns
 * the JSON array reply into tooldetails rows, which collect in the fragment's own list before that
 * list is given to toollistadaptor.
 */
package com.cat.rams.RMS;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.client.entity.UrlEncodedFormEntity;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.message.BasicNameValuePair;
import cz.msebera.android.httpclient.util.EntityUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Spares tab beside tool_tab: the spares of one service with their total, in the tool rows.
 */
public class spare_tab extends Fragment {
    private ArrayList<tooldetails> spr = new ArrayList<tooldetails>();
    ListView sparelist;
    String commonurl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With the tool tab's layout, the spare total goes into the view qt_tooltot and the rows
        // into toollist.
        View view = inflater.inflate(R.layout.fragment_tool_tab, container, false);
        ((TextView) view.findViewById(R.id.qt_tooltot)).setText(getArguments().getString("spare_cost"));
        sparelist = view.findViewById(R.id.toollist);
        // The base address was saved under the LOGIN_CHECK preferences; with none saved it is the
        // empty string.
        SharedPreferences sharedpreferences = getContext().getSharedPreferences(getString(R.string.LOGIN_CHECK), Context.MODE_PRIVATE);
        commonurl = sharedpreferences.getString("commonurl", "");
        // getArguments() must hold these keys; the task runs after the view is returned and fills
        // the list later.
        new getsparedetails().execute(getArguments().getString("key_value"), getArguments().getString("type"));
        return view;
    }

    class getsparedetails extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... strings) {
            // Stays empty when building or sending the request throws, because the catch below
            // drops the exception.
            String result = "";
            try {
                HttpPost httppost = new HttpPost(commonurl + "/getservicesparedetails");
                List<NameValuePair> insertvalues = new ArrayList<NameValuePair>();
                insertvalues.add(new BasicNameValuePair("serviceid", strings[0]));
                insertvalues.add(new BasicNameValuePair("type", strings[1]));
                httppost.setEntity(new UrlEncodedFormEntity(insertvalues));
                HttpResponse response = new DefaultHttpClient().execute(httppost);
                result = EntityUtils.toString(response.getEntity());
            } catch (Exception exception) {
            }
            return result;
        }

        @Override
        protected void onPostExecute(String j) {
            // The fragment may be detached by the time the reply arrives; then there is no context
            // for the adapter or the toast, so the reply is dropped.
            if (getContext() == null) {
                return;
            }
            try {
                // An empty result makes this constructor throw, which ends in the toast below.
                JSONArray obj = new JSONArray(j);
                for (int i = 0; i < obj.length(); i++) {
                    JSONObject sp = obj.getJSONObject(i);
                    tooldetails spro = new tooldetails();
                    // The id arrives as a string and is parsed to a long; sparename goes into the
                    // tool name field so the tool adapter shows it.
                    spro.setId(Long.parseLong(sp.getString("id")));
                    spro.setToolname(sp.getString("sparename"));
                    spro.setToolcost(sp.getString("cost"));
                    spr.add(spro);
                }
                sparelist.setAdapter(new toollistadaptor(getContext(), R.layout.toollayout, spr));
                quote_details_view.justifyListViewHeightBasedOnChildren(sparelist);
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
