/*
 * shouldOverrideUrlLoading sees each navigation; the callback URL is caught before it loads, and
 * the verifier is read from its query string. Back and Up both end in onBackPressed, and the
 * callback branch sets its own result, so each of these exits sets a result before finish.
 */
package com.elvalia.ghosthuntertools.Activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elvalia.ghosthuntertools.R;

/**
 * Twitter login page. Loads EXTRA_URL; when the page goes to the twitter_callback URL the activity
 * finishes RESULT_OK with that URL's oauth_verifier value under the extra named by
 * twitter_oauth_verifier. Back, Up and a callback without a verifier (login denied) finish
 * RESULT_CANCELED.
 */
public class WebViewActivity extends BaseActivity {

    /**
     * Intent extra the caller sets to the login page URL, read once in onCreate.
     */
    public static final String EXTRA_URL = "extra_url";

    private WebView mWebView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        SetToolbar(R.string.twitter_sign_in_title);

        final String callbackUrl = getString(R.string.twitter_callback);
        mWebView = (WebView) findViewById(R.id.twitter_web_view);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A prefix match, so the callback URL followed by any query string matches and is
                // caught.
                if (url.startsWith(callbackUrl)) {
                    String verifierName = getString(R.string.twitter_oauth_verifier);
                    String verifier = Uri.parse(url).getQueryParameter(verifierName);
                    if (verifier == null) {
                        setResult(RESULT_CANCELED);
                    } else {
                        Intent result = new Intent();
                        result.putExtra(verifierName, verifier);
                        setResult(RESULT_OK, result);
                    }
                    finish();
                    // Returning true stops the WebView from loading the callback URL.
                    return true;
                }
                // Returning false lets the WebView load every other URL itself.
                return false;
            }
        });
        mWebView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up goes through onBackPressed so it sets the same cancelled result.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // super is not called; the result is set here and the screen finishes, whatever page the
        // WebView is on.
        setResult(RESULT_CANCELED);
        finish();
    }
}
