/*
 * Subclasses fix a title and a text string resource in their constructor; onCreate then sets the
 * shared help layout, puts the title on the toolbar and fills help_text.
 */
package com.elvalia.ghosthuntertools.Activities.HelpActivities;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import com.elvalia.ghosthuntertools.Activities.BaseActivity;
import com.elvalia.ghosthuntertools.R;

/**
 * Shared help screen: a toolbar with the title and Up (back to the tools) over the help text.
 */
public abstract class BaseHelpActivity extends BaseActivity {

    private final int mTitleRes;
    private final int mTextRes;

    /**
     * Both ids are string resources, given by each subclass's no-argument constructor.
     */
    protected BaseHelpActivity(int titleRes, int textRes) {
        mTitleRes = titleRes;
        mTextRes = textRes;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        SetToolbar(mTitleRes);
        ((TextView) findViewById(R.id.help_text)).setText(mTextRes);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Finishing returns to the screen below instead of starting a new one.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
