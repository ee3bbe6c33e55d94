/*
 * Fragment subclass with a view field; its OnCreateView method takes inflation arguments and
 * returns that field unchanged.
 */
package com.elvalia.ghosthuntertools.Fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class MapsFragment extends Fragment
{
    View mView;

    public MapsFragment()
    {
    }

    public View OnCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return mView;
    }
}
