/*
 * Hands the username list and the row layout id straight to ArrayAdapter, which supplies both the
 * rows and the filtering.
 */
package com.evvodor.ninemenmorrisgame.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * Username suggestions for the search field; the row layout's root is the TextView.
 */
public class UsernameAdapter extends ArrayAdapter<String> {

    public UsernameAdapter(Context context, int resource, ArrayList<String> usernames) {
        super(context, resource, usernames);
    }
}
