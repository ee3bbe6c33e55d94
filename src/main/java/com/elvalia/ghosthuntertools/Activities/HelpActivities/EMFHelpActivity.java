/*
 * Gives the shared help screen its EMF title and text as string resources.
 */
package com.elvalia.ghosthuntertools.Activities.HelpActivities;

import com.elvalia.ghosthuntertools.R;

/**
 * Help for the EMF detector.
 */
public class EMFHelpActivity extends BaseHelpActivity {

    public EMFHelpActivity() {
        super(R.string.help_title_emf, R.string.help_text_emf);
    }
}
