package com.elvalia.ghosthuntertools.Sharing;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.Toast;

import com.elvalia.ghosthuntertools.Fragments.TwitterShareDialogFragment;
import com.elvalia.ghosthuntertools.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.conf.ConfigurationBuilder;

/**
 * Posts a tweet with the evidence image for the stored login. execute(text) sends the text and the
 * shown (rotated) bitmap as a JPEG named after the evidence file, then toasts the outcome and
 * closes the share fragment. The progress dialog cannot be cancelled, so the fragment stays open
 * until then.
 */
public class TwitterShare extends AsyncTask<String, String, Boolean> {

    private Activity mActivity;
    private TwitterShareDialogFragment mShareFragment;
    private String mAccessToken;
    private String mAccessTokenSecret;
    private String mFilePath;
    /**
     * Null when the fragment could not read or rotate the image; the file itself is sent then.
     */
    private Bitmap mBitmap;
    private ProgressDialog mPDialog;

    public TwitterShare(Activity activity, TwitterShareDialogFragment shareFragment, String accessToken,
                        String accessTokenSecret, String filePath, Bitmap bitmap) {
        mActivity = activity;
        mShareFragment = shareFragment;
        mAccessToken = accessToken;
        mAccessTokenSecret = accessTokenSecret;
        mFilePath = filePath;
        mBitmap = bitmap;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mPDialog = new ProgressDialog(mActivity);
        mPDialog.setMessage(mActivity.getString(R.string.posting_twitter));
        mPDialog.setIndeterminate(false);
        mPDialog.setCancelable(false);
        mPDialog.show();
    }

    @Override
    protected Boolean doInBackground(String... args) {
        ConfigurationBuilder builder = new ConfigurationBuilder();
        builder.setOAuthConsumerKey(mActivity.getString(R.string.twitter_consumer_key));
        builder.setOAuthConsumerSecret(mActivity.getString(R.string.twitter_consumer_secret));
        Twitter twitter = new TwitterFactory(builder.build())
                .getInstance(new AccessToken(mAccessToken, mAccessTokenSecret));

        StatusUpdate statusUpdate = new StatusUpdate(args[0]);
        if (mBitmap != null) {
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
            statusUpdate.setMedia(new File(mFilePath).getName(), new ByteArrayInputStream(jpeg.toByteArray()));
        } else {
            // A missing file makes updateStatus throw, which shows the failure toast.
            statusUpdate.setMedia(new File(mFilePath));
        }
        try {
            twitter.updateStatus(statusUpdate);
            return true;
        } catch (TwitterException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean posted) {
        mPDialog.dismiss();
        Toast.makeText(mActivity, posted ? R.string.tweet_posted : R.string.tweet_failed, Toast.LENGTH_SHORT).show();
        mShareFragment.closeFragment();
    }
}
