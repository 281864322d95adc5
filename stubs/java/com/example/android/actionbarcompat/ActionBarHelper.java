package com.example.android.actionbarcompat;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;

/**
 * Stand-in for the ActionBarCompat sample library's helper, which no registry serves. On the
 * Android versions this app now runs on the platform's own action bar is there, so the helper
 * hands every call on to the activity's defaults, as the sample's helper does on those versions.
 */
public class ActionBarHelper {

    protected final Activity activity;

    protected ActionBarHelper(Activity activity) {
        this.activity = activity;
    }

    public static ActionBarHelper createInstance(Activity activity, boolean homeAsUp) {
        return new ActionBarHelper(activity);
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onPostCreate(Bundle savedInstanceState) {
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    public void onTitleChanged(CharSequence title, int color) {
    }

    public MenuInflater getMenuInflater(MenuInflater superMenuInflater) {
        return superMenuInflater;
    }
}
