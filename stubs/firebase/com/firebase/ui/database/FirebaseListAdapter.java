package com.firebase.ui.database;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.google.firebase.database.DatabaseReference;

/**
 * Stand-in for firebase-ui-database's FirebaseListAdapter (stubs/, the real one is not served):
 * lists the values stored under the reference through populateView, and refreshes when one is
 * pushed.
 */
public abstract class FirebaseListAdapter<T> extends BaseAdapter {
    private final Activity activity;
    private final Class<T> modelClass;
    private final int layout;
    private final DatabaseReference ref;
    private final Runnable listener = this::notifyDataSetChanged;

    public FirebaseListAdapter(Activity activity, Class<T> modelClass, int layout, DatabaseReference ref) {
        this.activity = activity;
        this.modelClass = modelClass;
        this.layout = layout;
        this.ref = ref;
        ref.addListener(listener);
    }

    /** Stops following the reference. */
    public void cleanup() {
        ref.removeListener(listener);
    }

    protected abstract void populateView(View v, T model, int position);

    @Override
    public int getCount() {
        return ref.values().size();
    }

    @Override
    public T getItem(int position) {
        // This stub casts the stored object as it is, so a value of another class throws
        // ClassCastException; the real adapter converts each snapshot into the model class.
        return modelClass.cast(ref.values().get(position));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : activity.getLayoutInflater().inflate(layout, parent, false);
        populateView(view, getItem(position), position);
        return view;
    }
}
