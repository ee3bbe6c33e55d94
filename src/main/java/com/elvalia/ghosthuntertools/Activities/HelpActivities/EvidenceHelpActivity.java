/*
 * Gives the shared help screen its evidence list title and text as string resources.
 */
package com.elvalia.ghosthuntertools.Activities.HelpActivities;

import com.elvalia.ghosthuntertools.R;

/**
 * Help for the evidence list.
 */
public class EvidenceHelpActivity extends BaseHelpActivity {

    public EvidenceHelpActivity() {
        super(R.string.help_title_evidence, R.string.help_text_evidence);
    }
}
