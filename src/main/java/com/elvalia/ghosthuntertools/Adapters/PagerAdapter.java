/*
 * Supplies the fragments for a tabbed ViewPager, building a new fragment for each position from 0
 * to 4. Every fragment except the EMF tool receives the project identifier and name in a Bundle.
 * FragmentStatePagerAdapter calls getItem when it needs a page, and getCount reports the tab count
 * given at construction.
 */
package com.elvalia.ghosthuntertools.Adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.elvalia.ghosthuntertools.Fragments.CameraToolFragment;
import com.elvalia.ghosthuntertools.Fragments.EmfToolFragment;
import com.elvalia.ghosthuntertools.Fragments.EvidenceCollectionFragment;
import com.elvalia.ghosthuntertools.Fragments.EvpToolFragment;
import com.elvalia.ghosthuntertools.Fragments.JournalFragment;

public class PagerAdapter extends FragmentStatePagerAdapter {


    int mNumOfTabs;
    String mProjectIdentifier;
    String mProjectName;

    /**
     * getItem returns null for any position above 4, so NumOfTabs is expected to be at most 5.
     */
    public PagerAdapter(FragmentManager fm, int NumOfTabs, String projectIdentifier, String projectName) {
        super(fm);
        this.mNumOfTabs = NumOfTabs;
        this.mProjectIdentifier = projectIdentifier;
        this.mProjectName = projectName;
    }

    @Override
    public Fragment getItem(int position) {

        Fragment frag = null;

        // A fresh Bundle is made on each call, keyed "project_identifer" and "project_name", and
        // is given only to the fragment built in this call.
        Bundle bundle = new Bundle();
        bundle.putString("project_identifer", mProjectIdentifier);
        bundle.putString("project_name",mProjectName);

        switch (position) {
            case 0:
               EvidenceCollectionFragment evc = new EvidenceCollectionFragment();
                evc.setArguments(bundle);
                frag = evc;

                break;
            case 1:
                JournalFragment journalFragment = new JournalFragment();
                journalFragment.setArguments(bundle);
                frag = journalFragment;

                break;
            case 2:
                // The only page created without the project bundle.
                frag = new EmfToolFragment();
                break;
            case 3:
                CameraToolFragment cameraFragment = new CameraToolFragment();
                cameraFragment.setArguments(bundle);
                frag = cameraFragment;

                break;
            case 4:
                EvpToolFragment evp = new EvpToolFragment();
                evp.setArguments(bundle);
                frag = evp;
                break;
        }
        return frag;
    }
    @Override
    public int getCount() {
        return mNumOfTabs;
    }
}
