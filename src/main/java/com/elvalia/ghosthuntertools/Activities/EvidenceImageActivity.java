package com.elvalia.ghosthuntertools.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.elvalia.ghosthuntertools.R;

import java.io.File;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

/**
 * The Open Evidence Image Activity displays an image stored on the local disk that the user has previously
 * selected and saved with their project. It loads the image into an ImageView.
 */
public class EvidenceImageActivity extends BaseActivity {

    /**
     * Set from the "evidence_file_path" extra in onCreate and read by LoadData on its background
     * thread.
     */
    private String mImageFilePath;
    private ProgressDialog mPDialog;
    public Context mContext;

    @Bind(R.id.image_holder)
    ImageView bitmapHolder;

    /**
     *The OnCreate method manage the state of the activity as its created initialising data,populating views and binding , sets
     * the full screen.
     * The initialises the mContext member and sets the image file path member from the Intent. It also sets the default
     * type face to klinic slab bold.
     * A new LoadData AsyncTask is spawned to load the image in a background thread.
     *
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar twice over: once with the window flag and once with the decor
        // view's system UI flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        View decorView = getWindow().getDecorView();
        int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
        decorView.setSystemUiVisibility(uiOptions);
        setContentView(R.layout.activity_evidence_image_view);
        // Binding must come before LoadData runs, because onPostExecute loads the image into
        // bitmapHolder.
        ButterKnife.bind(this);
        mContext = this;
        // The caller must supply this extra, because LoadData builds a File from it without a null
        // check.
        mImageFilePath = (String)getIntent().getSerializableExtra("evidence_file_path");
        // The task starts from onCreate, so the progress dialog is already showing while the
        // screen opens.
        LoadData loadData = new LoadData();
        loadData.execute();
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/KlinicSlabBold..otf")
                .setFontAttrId(R.attr.fontPath)
                .build()
        );
    }

    /**
     * The OnCloseImage method is called when the cancel button is pressed. This closes the activity.
     *
     * @param view The view.
     */
    @OnClick(R.id.close_image)
    public void OnCloseImage (View view){
     finish();
    }

    @Override
    protected void onDestroy() {
        mPDialog.dismiss();
        super.onDestroy();
    }
    /**
     *An asynchronous task to handle loading the images from the local disk
     * using data from our mImageFilePath member populate a file and then check to see if the
     * file exists. If the file exists we load the image.
     */
    public class LoadData extends AsyncTask<String, String, Void> {
        private boolean isImageFile;
        private File imageFile;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();

        }
        private void showProgressDialog(){
            // The dialog is not cancelable, so it stays up until onPostExecute or onDestroy hides
            // it.
            mPDialog = new ProgressDialog(mContext);
            mPDialog.setMessage(mContext.getString(R.string.processing_message));
            mPDialog.setIndeterminate(false);
            mPDialog.setCancelable(false);
            mPDialog.show();
        }
        private void hideProgressDialog(){
            mPDialog.dismiss();
        }
        @Override
        protected Void doInBackground(String... args) {
            // Only the file's existence is checked here. Glide does the decoding when
            // onPostExecute hands it the path.
            imageFile = new File(mImageFilePath);
            if(imageFile.exists()){
                try {
                    isImageFile = true;
                } catch (OutOfMemoryError e) {
                    ToastShowLongMessage("Could not open image out of memory exception");
                }
            }else{
                isImageFile = false;
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            // The dialog is dismissed at destroy, so a closed dialog means the screen is gone.
            if (!mPDialog.isShowing()) {
                return;
            }
            // True only if the file existed when the background check ran. Otherwise the error
            // toast is shown.
            if(isImageFile){
                Glide.with(mContext)
                        .load(imageFile.getAbsolutePath())
                        .into(bitmapHolder);
            }else{
                Toast.makeText(mContext, R.string.image_open_error, Toast.LENGTH_LONG).show();
            }
            // Reached on both branches, so the dialog is dismissed whether or not the image loads.
            hideProgressDialog();
        }
    }
}
