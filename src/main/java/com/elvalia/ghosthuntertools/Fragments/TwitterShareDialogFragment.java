/*
 * Shows a tweet composer for one evidence image and sends the text through TwitterShare.
 * onCreateView inflates and binds the layout, reads tokens and the file path from the arguments,
 * and starts LoadData. LoadData decodes and rotates the image off the UI thread behind a progress
 * dialog, then shows it and calls onFragmentLoaded. OnTweet checks the text length before starting
 * TwitterShare, closeFragment removes the fragment and notifies the host, and onDestroy frees both
 * bitmaps.
 */
package com.elvalia.ghosthuntertools.Fragments;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvalia.ghosthuntertools.R;
import com.elvalia.ghosthuntertools.Sharing.TwitterShare;
import com.elvalia.ghosthuntertools.Utilities.BitmapManager;

import java.io.File;
import java.io.IOException;

public class TwitterShareDialogFragment extends Fragment {


	@Bind(R.id.tweet_btn) Button tweetButton;
	@Bind(R.id.tweet_input_text) EditText tweetContentText;

	private View mView;
	private CallBackInterface mCallBackInterface;
    /**
     * These keep their initial values when there are no arguments; if arguments exist but a key is
     * missing, getString returns null and replaces them.
     */
    private String mAccessToken = "";
    private String mAccessTokenSecret = "";
    private String mFilePath = "";
    /**
     * The rotated image that is displayed and tweeted; it stays null until LoadData finishes, or
     * if loading fails.
     */
    private Bitmap mActiveBitmap;
    /**
     * The decoded image before rotation, kept only so onDestroy can recycle it.
     */
    private Bitmap mHolderBitmap;
    /**
     * One field is shared by both progress dialogs, so each hide dismisses the most recent one
     * shown.
     */
    private ProgressDialog mPDialog;


    public TwitterShareDialogFragment() {
		// Required empty public constructor
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Lets the activity follow the sensor again while the composer is open.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

        // Inflate the layout for this fragment
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		mView = inflater.inflate(R.layout.fragment_twitter_share_dialog, container, false);
		// Must come after inflation, since binding looks up the views in mView.
		ButterKnife.bind(this, mView);

        Bundle b = getArguments();
        if (b != null) {
            mAccessToken = b.getString("access_token");
            mAccessTokenSecret = b.getString("access_token_secret");
            mFilePath = b.getString("evidence_file_path");
        }

        // Started on every onCreateView, so a recreated view decodes the image again.
        LoadData task = new LoadData();
        task.execute();
		return mView;
	}

	@OnClick(R.id.tweet_btn_container)
    public void OnTweet(View v) {
		String tweetText = tweetContentText.getText().toString();
		int textLength = tweetText.length();
		// Toast message if tweet is empty
		if (textLength == 0 ) {
			Toast.makeText(getActivity().getApplicationContext(), "Your tweet hasn't been sent because you haven't written anything" , Toast.LENGTH_SHORT).show();
		// Toast message if tweet > 140
		} else if (textLength > 140) {
			Toast.makeText(getActivity().getApplicationContext(), "Your tweet hasn't been sent because the message is more than 140 charcaters" , Toast.LENGTH_SHORT).show();
        // Tweet sent
		} else {
			// Tweet message
            TwitterShare task = new TwitterShare(getActivity(), this, mAccessToken, mAccessTokenSecret, mFilePath, mActiveBitmap);
			task.execute(tweetText);
		}
	}

    private void showProgressDialog() {
        mPDialog=new ProgressDialog(getActivity());
        mPDialog.setMessage(getActivity().getString(R.string.posting_twitter));
        mPDialog.setIndeterminate(false);
        mPDialog.setCancelable(true);
        mPDialog.show();
    }

    private void hideProgressDialog() {
        mPDialog.dismiss();
    }

	@OnClick(R.id.close_tweet_dialog_btn)
    public void OnCloseFragment(View v)
    {
		closeFragment();
	}
	 
	 @Override
	    public void onAttach(Activity activity) {
	        super.onAttach(activity);
	 
	        try {
	        	mCallBackInterface = (CallBackInterface) activity;
	        } catch (ClassCastException e) {
	            throw new ClassCastException(activity.toString() + " must implement OnHeadlineSelectedListener");
	        }
	    }

	 	public void closeFragment() {
		 	FragmentTransaction ft = getActivity().getFragmentManager().beginTransaction();
			// The same pop_down animation is used for entering and exiting.
			ft.setCustomAnimations(R.anim.pop_down, R.anim.pop_down);
			ft.remove(this).commit();
			// Runs right after commit, which is asynchronous, so the host is notified before the
			// removal has taken effect.
			mCallBackInterface.onCloseFragment();
	 	}

        @Override
        public void onDestroy() {
            super.onDestroy();
            // Recycling frees the pixel memory, and the null resets keep later code from touching
            // a recycled bitmap.
            if (mActiveBitmap != null) {
                mActiveBitmap.recycle();
                mActiveBitmap = null;
            }

            if (mHolderBitmap != null) {
                mHolderBitmap.recycle();
                mHolderBitmap = null;
            }
        }

        public interface CallBackInterface {

            /**
             * Called by TwitterShareDialogFragment when it is closed.
             */
            public void onCloseFragment();

            /**
             * Called by TwitterShareDialogFragment when it is done loading its content.
             */
            public void onFragmentLoaded();

        }

    /**
     * Inner class, so it reads and writes the fragment's fields directly, and its helpers shadow
     * the fragment's progress-dialog methods.
     */
    public class LoadData extends AsyncTask<String, String, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
        }

        private void showProgressDialog() {
            mPDialog=new ProgressDialog(getActivity());
            mPDialog.setMessage(getActivity().getString(R.string.processing_message));
            mPDialog.setIndeterminate(false);
            // Not cancelable, so the user cannot dismiss it before the image has loaded.
            mPDialog.setCancelable(false);
            mPDialog.show();
        }

        private void hideProgressDialog() {
            mPDialog.dismiss();
        }

        @Override
        protected Void doInBackground(String... args) {
            try{
                // A null mFilePath makes this constructor throw NullPointerException, which lands
                // in the catch below.
                File imgFile = new File(mFilePath);

                // A missing file skips decoding, so mActiveBitmap stays null and onPostExecute
                // leaves the image view empty.
                if(imgFile.exists()){
                    // Decode image file
                    mHolderBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());

                    // Rotate image to fix orientation
                    BitmapManager manager = new BitmapManager(mHolderBitmap);
                    try {
                        // If reading the orientation throws IOException, rotateImage is never
                        // reached and mActiveBitmap stays null; loading still finishes normally.
                        int orientation  = manager.getImageOrientation(mFilePath);
                        mActiveBitmap = manager.rotateImage(orientation);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }




                }
            }
            catch (Exception e) {
                // The toast and the close need the UI thread. Cancelling skips onPostExecute, which
                // would dismiss and notify a second time.
                cancel(false);
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getActivity(), "Unable to load image", Toast.LENGTH_SHORT).show();
                        closeFragment();
                        hideProgressDialog();
                        mCallBackInterface.onFragmentLoaded();
                    }
                });
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            if (mActiveBitmap != null) {
                ImageView myImage = (ImageView) mView.findViewById(R.id.tweet_image);
                myImage.setImageBitmap(mActiveBitmap);
            }
            // Dismisses the processing dialog and tells the host loading ended, whether or not an
            // image was shown.
            hideProgressDialog();
            mCallBackInterface.onFragmentLoaded();

        }
    }

}
