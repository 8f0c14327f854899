/*
 * Shows the media attached to one pending quote: images shown one at a time with a button to step
 * through them, audio files in a list that plays the tapped entry, and a video URL kept in a
 * field. When its view is created, it reads the stored commonurl and starts getmediaurls with the
 * pending_id argument. PostData posts that id to the getmediaforquote endpoint, and onPostExecute
 * sorts the returned items by type_flag into the image and audio lists before updating the views.
 * Media paths from the server are relative and are prefixed with the media host plus "/RMS/". The
 * host activity must implement OnFragmentInteractionListener, or attaching fails.
 */
package com.cat.rams.RMS;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;

import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.entity.UrlEncodedFormEntity;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.message.BasicNameValuePair;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class media_tab extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Relative image paths in the order the server sent them; currImage indexes into this list.
     */
    private ArrayList<String> ar = new ArrayList<>();
    /**
     * Backs the audio list adapter, so a tapped list position is also an index here.
     */
    private ArrayList<audio_file> audurl = new ArrayList<>();
    private String mParam1;
    private String mParam2;
    /**
     * Kept in 0..ar.size()-1 by the wrap in setImageRotateListener.
     */
    private int currImage = 0;

    private OnFragmentInteractionListener mListener;
    private MediaController mediacontroller;
    VideoView videourl;
    Button rotatebutton;
    MediaPlayer mediaPlayer;
    String video;
    ImageView bmImage;
    ListView audiofiles;
    String commonurl;
    String pendingId;
    SharedPreferences sharedpreferences;
    // The media host's address, a setting (system property rams.media).
    String media = System.getProperty("rams.media", "http://10.1.1.105");

    public media_tab() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment media_tab.
     */
    public static media_tab newInstance(String param1, String param2) {
        media_tab fragment = new media_tab();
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
        // newInstance does not put this key, so a caller must add "pending_id" to the arguments
        // for a non-null id to be sent.
        pendingId = getArguments().getString("pending_id");
    }

    private void setInitialImage() {
        setCurrentImage();
    }

    private void setCurrentImage() {
        // For example, a path of "uploads/a.jpg" loads media + "/RMS/uploads/a.jpg"; rotate(0)
        // leaves the image as it is.
        String src = media + "/RMS/" + ar.get(currImage);
        Picasso.get().load(src).rotate(0).into(bmImage);
    }

    private void setImageRotateListener() {
        // Steps forward and wraps: with three images the index goes 1, 2, 0, 1, and so on.
        currImage++;
        if (currImage == ar.size()) currImage = 0;
        setCurrentImage();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_media_tab, container, false);

        bmImage = rootView.findViewById(R.id.imageDisplay);
        sharedpreferences = getContext().getSharedPreferences(getString(R.string.LOGIN_CHECK), Context.MODE_PRIVATE);
        // Set at login: contact login stores the service-api root and staff login stores the RMS
        // root; without a login this is "".
        commonurl = sharedpreferences.getString("commonurl", "");

        rotatebutton = rootView.findViewById(R.id.btnRotateImage);
        audiofiles = rootView.findViewById(R.id.audiofiles);

        // The task runs each time the view is created, which is why onPostExecute clears both
        // lists before filling them.
        new getmediaurls().execute(pendingId);


        rotatebutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                setImageRotateListener();
            }
        });


        audiofiles.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                try{
                    {
                        String fileUrl = media + "/RMS/" + audurl.get(position).getAudiopath();
                        // Releasing the old player first stops any clip that is playing and frees
                        // it, so only one clip plays.
                        if (mediaPlayer != null) {
                            mediaPlayer.release();
                        }
                        mediaPlayer = new MediaPlayer();
                        mediaPlayer.setDataSource(fileUrl);
                        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                // Playback starts only when asynchronous preparation completes.
                                mp.start();
                            }
                        });
                        mediaPlayer.prepareAsync(); // buffering goes on off the UI thread
                    }


                }catch (IOException e){

                    // Only the IOException from setDataSource is caught here.
                    Toast.makeText(getContext(), "Some error occured", Toast.LENGTH_LONG).show();
                }

            }
        });


        return rootView;
    }
    class getmediaurls extends AsyncTask<String, Integer, String> {



        @Override
        protected String doInBackground(String... urls) {
            return PostData(urls);
        }

        @Override
        protected void onPostExecute(String result) {
            // The tab was left before the reply came.
            if (getContext() == null) {
                return;
            }
            // An empty reply means PostData's request or read failed.
            if (result == "" || result.equals(null) || result == null) {

                Toast.makeText(getContext(), "Some error occured", Toast.LENGTH_SHORT).show();

            } else {

                try {

                    // Expects an array of objects with type_flag and url: "0" is an image, "1" a
                    // video (only the last one is kept), "2" an audio file; other flags are
                    // skipped.
                    JSONArray resultobj = new JSONArray(result);
                    int i = 0;
                    ar.clear();
                    audurl.clear();

                    for (i = 0; i < resultobj.length(); i++) {
                        JSONObject j = resultobj.getJSONObject(i);
                        String a = j.getString("type_flag");

                        if (a.equals("0")) {
                            ar.add(j.getString("url"));
                        } else if (a.equals("1")) {
                            video = j.getString("url");
                        } else if (a.equals("2")) {
                            audio_file saf = new audio_file();
                            // The display name is the last path segment, so "a/b/clip.mp3" gives
                            // "clip.mp3", and a url with no slash is used whole.
                            String step[] = j.getString("url").split("/");
                            String name = step[step.length - 1];
                            saf.setAudioname(name);
                            saf.setAudiopath(j.getString("url"));
                            audurl.add(saf);
                        }
                    }
                    // Needs two or more images; the button is never hidden here, so otherwise the
                    // layout's own visibility applies.
                    if (ar.size() > 1) {
                        rotatebutton.setVisibility(View.VISIBLE);
                    }
                    if(audurl.size()>0){
                        audio_adaptor ad = new audio_adaptor(getContext(), R.layout.adaptor_view_audio_file, audurl);
                        audiofiles.setAdapter(ad);
                        quote_details_view.justifyListViewHeightBasedOnChildren(audiofiles);
                    }



                    // Only load an image when at least one image url was received
                    if (ar.size() > 0) {
                        setInitialImage();
                    }

                } catch (JSONException e) {
                    // A parse error is only logged; items read before it stay in the lists, but
                    // the view updates above are skipped.
                    Log.e("MYAPP", "unexpected JSON exception", e);
                }


            }
        }
    }

    /**
     * Sends pending_id as a URL-encoded form to commonurl + "/getmediaforquote". With a commonurl
     * ending in "/mobileapis", for example, the URL ends in "/mobileapis/getmediaforquote". Any
     * exception leaves the result "".
     */
    public String PostData(String[] values) {

        String s = "";

        try {
            HttpClient httpClient = new DefaultHttpClient();

            HttpPost post = new HttpPost(commonurl + "/getmediaforquote");

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("pending_id", values[0]));

            post.setEntity(new UrlEncodedFormEntity(nameValuePairs));

            HttpResponse response = httpClient.execute(post);

            response.getEntity();
            s = readResponse(response);

        } catch (Exception e) {
        }
        return s;
    }


    /**
     * Reads the body line by line without keeping line breaks; a failure during the read returns
     * "".
     */
    public String readResponse(HttpResponse res) {
        InputStream is = null;
        String return_text = "";
        try {
            is = res.getEntity().getContent();
            BufferedReader bufferReader = new BufferedReader(new InputStreamReader(is));
            String line = "";
            StringBuffer sb = new StringBuffer();
            while ((line = bufferReader.readLine()) != null) {
                sb.append(line);
            }
            return_text = sb.toString();
        } catch (Exception e) {

        }
        return return_text;
    }

    /**
     * Forwards to the host only while it is attached, since onDetach clears mListener.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host contract is checked when the fragment is attached, so a host without the
        // listener fails here rather than later.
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
        // Releases any player so audio stops once the fragment leaves its activity.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
