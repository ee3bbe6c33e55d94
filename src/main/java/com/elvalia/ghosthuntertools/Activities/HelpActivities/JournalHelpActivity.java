/*
 * Gives the shared help screen its journal title and text as string resources.
 */
package com.elvalia.ghosthuntertools.Activities.HelpActivities;

import com.elvalia.ghosthuntertools.R;

/**
 * Help for the journal.
 */
public class JournalHelpActivity extends BaseHelpActivity {

    public JournalHelpActivity() {
        super(R.string.help_title_journal, R.string.help_text_journal);
    }
}
