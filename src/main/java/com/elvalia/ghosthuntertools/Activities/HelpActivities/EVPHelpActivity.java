/*
 * Gives the shared help screen its EVP title and text as string resources.
 */
package com.elvalia.ghosthuntertools.Activities.HelpActivities;

import com.elvalia.ghosthuntertools.R;

/**
 * Help for the EVP recorder.
 */
public class EVPHelpActivity extends BaseHelpActivity {

    public EVPHelpActivity() {
        super(R.string.help_title_evp, R.string.help_text_evp);
    }
}
