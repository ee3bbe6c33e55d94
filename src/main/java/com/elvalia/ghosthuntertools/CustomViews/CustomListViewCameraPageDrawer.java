/*
 * Turns an array of labels into rows for a drawer list. Each getView call inflates a new row and
 * puts the label at that position into its text view.
 */
package com.elvalia.ghosthuntertools.CustomViews;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvalia.ghosthuntertools.R;

/**
 * This class is used to set up the navigation drawer.
 */
public class CustomListViewCameraPageDrawer extends ArrayAdapter<String> {
    private final Activity context;
    private final String[] labelArray;

    /**
     * Constructor.
     */
    public CustomListViewCameraPageDrawer(Activity context, String[] labelArray) {
        // Passing the same array to the superclass sets the row count, so every position given to
        // getView is a valid index into labelArray.
        super(context, R.layout.item_homepage_nav_drawer, labelArray);
        this.context = context;
        this.labelArray = labelArray;
    }

    /**
     * Used to define the items view.
     */
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();
        // Rows shown through getView use this camera-page layout, not the one given to the
        // superclass.
        View rowView = inflater.inflate(R.layout.item_camera_page_nav_drawer, null, true);
        TextView txtTitle = (TextView) rowView.findViewById(R.id.txt);
        ImageView imageView = (ImageView) rowView.findViewById(R.id.img);
        txtTitle.setText(labelArray[position]);
        return rowView;
    }
}
