/*
 * Gives the shared help screen its camera title and text as string resources.
 */
package com.elvalia.ghosthuntertools.Activities.HelpActivities;

import com.elvalia.ghosthuntertools.R;

/**
 * Help for the camera tools.
 */
public class CameraHelpActivity extends BaseHelpActivity {

    public CameraHelpActivity() {
        super(R.string.help_title_camera, R.string.help_text_camera);
    }
}
