/*
 * Shows a feedback screen whose button opens a send chooser with a prefilled message, and sends
 * both the toolbar home action and the back key to a new HomeActivity while finishing this one.
 */
package com.elvalia.ghosthuntertools.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvalia.ghosthuntertools.R;

public class FeedbackActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
        setContentView(R.layout.activity_feedback);
        ButterKnife.bind(this);
        SetToolbar(R.string.feedback);
    }
    @OnClick(R.id.feedback_button)
    public void onFeedbackClick(){
        // Builds an ACTION_SEND intent with one recipient and a fixed subject; createChooser lets
        // the user pick which app sends it.
        Intent feedbackEmail = new Intent(Intent.ACTION_SEND);
        feedbackEmail.setType("text/email");
        feedbackEmail.putExtra(Intent.EXTRA_EMAIL, new String[] { "feedback@app-support.example"});
        feedbackEmail.putExtra(Intent.EXTRA_SUBJECT, "Ghost Hunter Tools Feedback");
        startActivity(Intent.createChooser(feedbackEmail, "Send Feedback:"));
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId())
        {
            // Home starts HomeActivity and finishes this screen rather than popping the back
            // stack; other items fall through to the base class.
            case android.R.id.home:
                Intent myIntent = new Intent(this, HomeActivity.class);
                startActivity(myIntent);
                finish();
                handled = true;
                break;
            default:
                handled =  super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    @Override
    public void onBackPressed() {
        Intent myIntent = new Intent(this, HomeActivity.class);
         startActivity(myIntent);
         finish();
    }
}
