package com.elvalia.ghosthuntertools.Fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvalia.ghosthuntertools.R;

/**
 * Camera page of the tools pager. Its four buttons are wired with android:onClick to
 * ToolsActivity (burst, single-shot and EMF cameras, and the gallery), so the layout is inflated
 * with the activity's inflater and this class holds no handlers of its own.
 */
public class CameraToolFragment extends Fragment
{
    public CameraToolFragment()
    {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_camera_tool, container, false);
    }
}
