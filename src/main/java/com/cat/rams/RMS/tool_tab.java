/*
 * Shows the tools recorded for one service inside a tab. onCreate reads the service id, tool cost
 * and type from the fragment arguments and the server base URL from shared preferences, then
 * starts gettooldetails. Its background step has PostData post the id and type to
 * getservicetooldetails, and readResponse collects the reply body. Back on the main thread, the
 * JSON array reply becomes tooldetails rows for toollistadaptor, while onCreateView puts the tool
 * cost in the total label. The host must implement OnFragmentInteractionListener, or onAttach
 * throws.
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
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.entity.UrlEncodedFormEntity;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class tool_tab extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    String commonurl;
    SharedPreferences sharedpreferences;
    private String mParam1;
    private String mParam2;
    private OnFragmentInteractionListener mListener;
    String serviceid,tool_cost;
    private ArrayList<tooldetails> spr = new ArrayList<tooldetails>();
    private TextView tvtot;
    ListView toollist;
    String type;

    public tool_tab() {    }

    /**
     * Stores param1 and param2 under the ARG keys. onCreate also reads key_value, tool_cost and
     * type from the same bundle, so a caller using this factory must add those too, or they come
     * back null.
     */
    public static tool_tab newInstance(String param1, String param2) {
        tool_tab fragment = new tool_tab();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        serviceid=getArguments().getString("key_value");
        tool_cost=getArguments().getString("tool_cost");
        type=getArguments().getString("type");
        sharedpreferences = getContext().getSharedPreferences(getString(R.string.LOGIN_CHECK), Context.MODE_PRIVATE);
        // commonurl falls back to an empty string when the preference was never stored.
        commonurl=sharedpreferences.getString("commonurl","");
        // The fetch starts here, before onCreateView runs; onPostExecute later runs on the main
        // thread and relies on toollist having been set by then. serviceid and type arrive in
        // PostData as valueForSend[0] and [1].
        new gettooldetails().execute(serviceid,type);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_tool_tab, container, false);
        tvtot=view.findViewById(R.id.qt_tooltot);
        tvtot.setText(tool_cost);
        toollist=view.findViewById(R.id.toollist);
        return view;
    }

    class gettooldetails extends AsyncTask<String, Integer,String> {
        @Override
        protected String doInBackground(String... strings) {
            return PostData(strings);
        }

        @Override
        protected void onPostExecute(String j) {
            // The tab was left before the reply came.
            if (getContext() == null) {
                return;
            }
            if(!"".equals(j) && !j.equals(null) && j != null) {
                try {
                    // The reply must be a JSON array of objects carrying id, toolname, cost and a
                    // tool id; id and the tool id come as text and are parsed to long.
                    JSONArray obj = new JSONArray(j);
                    for (int i=0; i< obj.length(); i++) {
                        JSONObject sp = obj.getJSONObject(i);
                        tooldetails spro = new tooldetails();
                        spro.setId(Long.parseLong(sp.getString("id")));
                        // The type argument picks the tool id key: "0" reads ws_tool, and any
                        // other value, null included, reads tid; for example type "1" with
                        // {"tid":"7"} stores tool id 7.
                        if("0".equals(type))
                            spro.setToolid(Long.parseLong(sp.getString("ws_tool")));
                        else
                            spro.setToolid(Long.parseLong(sp.getString("tid")));
                        spro.setToolname(sp.getString("toolname"));
                        spro.setToolcost(sp.getString("cost"));
                        spr.add(spro);}
                    toollistadaptor adaptor = new toollistadaptor(getContext(), R.layout.toollayout, spr);
                    toollist.setAdapter(adaptor);
                    quote_details_view.justifyListViewHeightBasedOnChildren(toollist);
                } catch (JSONException e) {
                    // A JSON error partway through leaves the rows parsed so far in spr but skips
                    // setting the adapter, so the list shows nothing.
                    Log.e("MYAPP", "unexpected JSON exception", e);
                }
            } else {
                // An empty string means PostData or readResponse caught an exception, or the
                // server sent an empty body.
                Toast.makeText(getContext(), "Some error occured", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Sends serviceid and type as a form-encoded POST to commonurl plus /getservicetooldetails and
     * returns the body text. Any exception is swallowed and yields "", which onPostExecute turns
     * into the error toast.
     */
    public String PostData(String[] valueForSend) {
        String result = "";
        try {
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost httppost = new HttpPost(commonurl+"/getservicetooldetails");
            List<NameValuePair> insertvalues = new ArrayList<NameValuePair>();
            insertvalues.add(new BasicNameValuePair("serviceid",valueForSend[0]));
            insertvalues.add(new BasicNameValuePair("type",valueForSend[1]));
            httppost.setEntity(new UrlEncodedFormEntity(insertvalues));
            HttpResponse response = httpclient.execute(httppost);
            response.getEntity();
            result = readResponse(response);
        } catch (Exception exception) {
        }
        return result;
    }

    /**
     * Reads the stream line by line and joins the lines with no separator, so line breaks are
     * dropped; a read failure returns "" even if some lines were already read.
     */
    public String readResponse(HttpResponse response) {
        String result = "";
        String line = "";
        try {
            InputStream is = response.getEntity().getContent();
            BufferedReader bufferReader = new BufferedReader(new InputStreamReader(
                    is));
            StringBuffer stringBuffer = new StringBuffer();
            while ((line = bufferReader.readLine()) != null) {
                stringBuffer.append(line);
            }
            result = stringBuffer.toString();
        } catch (Exception exception) {
        }
        return result;
    }

    /**
     * Forwards the uri only while attached; after onDetach sets mListener to null, the call does
     * nothing.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
