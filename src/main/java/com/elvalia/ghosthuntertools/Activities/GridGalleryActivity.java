/*
 * Shows a project's saved images in a grid and runs a selection mode for deleting them. onResume
 * reloads galleryImages from the repository and builds the adapter; a tap either opens the
 * full-screen pager or, in selection mode, toggles that image. A long press enters selection mode,
 * marks every image as selectable and slides the delete bar in over the close button. Deletion
 * runs on a background thread after a confirm dialog, then posts back to the UI thread to end
 * selection mode, which resets every flag and refreshes the adapter.
 */
package com.elvalia.ghosthuntertools.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvalia.ghosthuntertools.Adapters.GridGalleryAdapter;
import com.elvalia.ghosthuntertools.DAO.Repository;
import com.elvalia.ghosthuntertools.Models.Image;
import com.elvalia.ghosthuntertools.R;
import com.elvalia.ghosthuntertools.ReadWrite.FileManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The GridGalleryActivity displays a grid of images that the user has saved into an image gallery
 * within the selected project The activity allows the user to click on an image and view the image
 * in full screen from within the ExpandedGalleryImageActivity. Users can also select images and
 * delete them from the list.
 */
public class GridGalleryActivity extends BaseActivity {
    /**
     * Shared by the UI handlers and the background delete; each Image carries the selectionMode
     * and selected flags that the handlers below toggle.
     */
    private List<Image> galleryImages = new ArrayList<>();
    /**
     * Created only in onResume when images exist, so the refreshData calls below depend on that
     * path having run.
     */
    private GridGalleryAdapter gridAdapter;

    private GridView gridView;
    private String mProjectName;
    private String mProjectIdentifier;
    /**
     * Deletion spinner, created in the confirm handler and dismissed by the UI-thread runnables
     * that the delete posts.
     */
    private ProgressDialog dialog;

    private Context mContext;
    private Repository mRepository;
    private FileManager mFileManager;

    private Animation mSlideIn;
    private Animation mSlideOut;

    /**
     * True from the first long press until endSelectionDeletion; it decides whether a tap toggles
     * an image or opens the pager.
     */
    private boolean mInSelectionMode;
    /**
     * Tracks the select-all toggle so the same button alternates between selecting and clearing
     * every image.
     */
    private boolean mIsAllSelected;

    @Bind(R.id.delete_selection_container)
    RelativeLayout mSelectionModeContainer;

    @Bind(R.id.close_gallery_button)
    Button mCloseGalleryButton;

    @Bind(R.id.select_all_delete_button)
    Button mSelectAllButton;

    @Bind(R.id.select_all_label)
    TextView mSelectAllLabel;

    /**
     * The OnCreate method manage the state of the activity as its created initialising data,populating views and binding , sets
     * the full screen.
     *
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        ButterKnife.bind(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        View decorView = getWindow().getDecorView();
        int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
        decorView.setSystemUiVisibility(uiOptions);
        mContext=this;
        mRepository = new Repository();
        mInSelectionMode = false;
        mIsAllSelected = false;
        mSlideOut = AnimationUtils.loadAnimation(this, R.anim.slide_out_left);
        mSlideIn = AnimationUtils.loadAnimation(this, R.anim.slide_in_left);
        // The delete bar starts hidden and appears only through animateInSelectionModeContainer.
        mSelectionModeContainer.setVisibility(View.INVISIBLE);
        mFileManager = new FileManager();
        Bundle bundle = getIntent().getExtras();
        // Without extras both project keys stay null; they are reused in onResume and passed to
        // the pager under the same key names.
        if(bundle != null){
            mProjectName = bundle.getString("project_name");
            mProjectIdentifier = bundle.getString("project_identifer");
        }
        gridView = (GridView) findViewById(R.id.gallery_grid_view);
        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {
                // The animation runs only on the first long press, so a later long press in
                // selection mode just toggles an image.
                if(!mInSelectionMode){
                   animateInSelectionModeContainer();
                }
                mInSelectionMode = true;
                // Every image is put into selection mode, not just the pressed one, before the
                // pressed image is toggled.
                for(int i  = 0; i<galleryImages.size(); i++){
                    if(!galleryImages.get(i).selectionMode){
                        galleryImages.get(i).selectionMode = true;
                    }
                }
                imageSelected(parent, position);
                // Returning true consumes the long press, so the item click listener does not also
                // fire for it.
                return true;

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        FileManager fileManager = new FileManager();
        // The disk check looks paths up by project name, while the repository query below is keyed
        // by the project identifier.
        ArrayList<String> paths = fileManager.getImagePathsForProject(mProjectName);
        if(paths.size() > 0){
            gridView = (GridView) findViewById(R.id.gallery_grid_view);
            // Rebuilding the list and adapter on each resume makes the grid show the repository's
            // current contents whenever the screen returns.
            galleryImages = mRepository.getGalleryImages(mProjectIdentifier);
            gridAdapter = new GridGalleryAdapter(this, R.layout.gallery_item, galleryImages);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v,
                                        int position, long id) {
                    if(mInSelectionMode){
                        imageSelected(parent, position);
                    }else{
                        launchGalleryPager(position);
                    }

                }
            });
            gridView.setAdapter(gridAdapter);

        }else{
            // With no image files on disk for the project, the gallery closes instead of showing
            // an empty grid.
            forceCloseGallery();
        }

    }

    private void imageSelected(AdapterView<?> parent, int position){
        // Flips the selected flag of the image at position; for example, a long press on an image
        // that is already selected clears it.
        Image selectedImage = (Image)parent.getAdapter().getItem(position);
        if(selectedImage.selected){
            selectedImage.selected = false;
        }else{
            selectedImage.selected = true;
        }
        gridAdapter.refreshData(galleryImages);
    }
    private void animateInSelectionModeContainer (){
        // Each view's visibility is set right after its animation starts, so the final state holds
        // once the animation ends.
        mSelectionModeContainer.startAnimation(mSlideIn);
        mSelectionModeContainer.setVisibility(View.VISIBLE);
        mCloseGalleryButton.startAnimation(mSlideOut);
        mCloseGalleryButton.setVisibility(View.INVISIBLE);

    }
    private void animateOutDeleteContainer(){
        // Mirror of animateInSelectionModeContainer: the delete bar slides away and the close
        // button comes back.
        mSelectionModeContainer.startAnimation(mSlideOut);
        mSelectionModeContainer.setVisibility(View.INVISIBLE);
        mCloseGalleryButton.startAnimation(mSlideIn);
        mCloseGalleryButton.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.cancel_deletion_button)
    public void onCancelImageDeletion(View v){
        endSelectionDeletion();
    }
    @Override
    public void onBackPressed()
    {
        // Back leaves selection mode first; only a press made outside selection mode closes the
        // activity.
        if(mInSelectionMode){
            endSelectionDeletion();
        }else{
            super.onBackPressed();
        }
    }
    @OnClick(R.id.delete_selected_button)
    public void onDeleteSelectedImages(View v){
         showDeleteSelectedAlertDialog();
    }
    public void showDeleteSelectedAlertDialog() {
        View decorView = getWindow().getDecorView();
        int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
        decorView.setSystemUiVisibility(uiOptions);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.alert_dialog_yes_no, null);
        dialogBuilder.setView(dialogView);
        TextView messageLabel = (TextView) dialogView.findViewById(R.id.message_text);
        messageLabel.setText("Are you sure you want delete the selected items?");
        Button okBtn = (Button) dialogView.findViewById(R.id.yes_no_ok_btn);
        Button cancelBtn = (Button) dialogView.findViewById(R.id.yes_no_cancel_btn);
        final AlertDialog closeAlert = dialogBuilder.create();
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeAlert.dismiss();
                // The spinner is not cancelable, so it stays until the delete posts its dismissal
                // back to the UI thread.
                dialog = new ProgressDialog(mContext);
                dialog.setMessage("Deleting Images...");
                dialog.setCancelable(false);
                dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                dialog.show();
                // The deletion runs off the UI thread on AsyncTask's serial executor, so the
                // repository and file work do not block the screen.
                AsyncTask.execute(new Runnable() {
                    @Override
                    public void run() {
                        confirmedDeleteSelectedItems();
                    }
                });

            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeAlert.dismiss();
            }
        });
        // Not cancelable, so the dialog closes only through its two buttons; the transparent
        // background leaves the look to the custom layout.
        closeAlert.setCancelable(false);
        closeAlert.requestWindowFeature(Window.FEATURE_NO_TITLE);
        closeAlert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        closeAlert.show();
    }
    private void confirmedDeleteSelectedItems(){
        // Selected images are collected first, so deletion walks a separate list rather than the
        // one it reads from.
        List<Image> imagesToDelete = new ArrayList<Image>();
        for(int i  = 0; i < galleryImages.size(); i++){
            if(galleryImages.get(i).selected){
                imagesToDelete.add(galleryImages.get(i));
            }
        }
        for(int i  = 0; i < imagesToDelete.size(); i++){
            try {
                String filePath = imagesToDelete.get(i).filePath;
                // The repository entry goes first; if that call throws, the file for that image is
                // not deleted.
                mRepository.deleteGalleryImage(filePath);
                mFileManager.deleteFile(filePath);
            }catch (Exception e){
                // A failure dismisses the spinner and shows a toast on the UI thread, and the loop
                // then moves on to the next image.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        ToastShowShortMessage("Unable to delete an image");
                    }
                });
            }
        }
        // The old list is emptied and replaced by a fresh repository query; endSelectionDeletion
        // then hands the new list to the adapter.
        galleryImages.clear();
        galleryImages = mRepository.getGalleryImages(mProjectIdentifier);
        // Views and toasts may only be touched on the UI thread, so the wrap-up is posted there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
                ToastShowShortMessage("Images deleted");
                endSelectionDeletion();
            }
        });
    }
    @OnClick(R.id.select_all_delete_button)
    public void onSelectAllImages(View v){
        // Toggles between selecting and clearing every image, and swaps the checkbox icon and
        // label to match.
        if(!mIsAllSelected){
            mIsAllSelected = true;
            mSelectAllButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_action_checkbox_selected));
            for(int i  = 0; i < galleryImages.size(); i++) {
                galleryImages.get(i).selected = true;
            }
            mSelectAllLabel.setText("Unselect All");
        }
        else{
            mIsAllSelected = false;
            mSelectAllButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_action_checkbox_unselected));
            for(int i  = 0; i < galleryImages.size(); i++) {
                galleryImages.get(i).selected = false;
            }
            mSelectAllLabel.setText("Select All");
        }
        gridAdapter.refreshData(galleryImages);
    }
    @OnClick(R.id.close_gallery_button)
    public void OnCloseFragment (View view){
        galleryImages.clear();
        finish();
    }
    private void endSelectionDeletion(){
        // Clears both flags on every image and resets the select-all button and label, so the next
        // selection mode starts with nothing selected.
        animateOutDeleteContainer();
        for(int i  = 0; i < galleryImages.size(); i++){
            galleryImages.get(i).selectionMode = false;
            galleryImages.get(i).selected = false;
        }
        mInSelectionMode = false;
        mIsAllSelected = false;
        gridAdapter.refreshData(galleryImages);
        mSelectAllButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_action_checkbox_unselected));
        mSelectAllLabel.setText("Select All");
    }
    private void launchGalleryPager(int position){
        // An empty list shows a centred toast instead of opening the pager.
        if (galleryImages.size() > 0) {
            ArrayList<String> imagePaths = new ArrayList<String>();
            // The paths keep the list order, so position points to the same image in the pager.
            for (int i = 0; i < galleryImages.size(); i++) {
                imagePaths.add(galleryImages.get(i).filePath);
            }
            Intent intent = new Intent(this, ExpandedGalleryImageActivity.class);
            intent.putExtra("gallery_image_paths", imagePaths);
            intent.putExtra("current_gallery_position", position);
            intent.putExtra("project_name", mProjectName);
            intent.putExtra("project_identifer", mProjectIdentifier);
            startActivity(intent);
        } else {
            Toast toast = Toast.makeText(this, "No images have been selected to save to select an image press and hold it till a green tick appears over the image", Toast.LENGTH_LONG);
            // The toast's message view may be absent, hence the null check before its text is
            // centred.
            TextView v = (TextView) toast.getView().findViewById(android.R.id.message);
            if (v != null) {
                v.setGravity(Gravity.CENTER);
            }
            toast.show();
        }
    }
    private void forceCloseGallery(){
        // Called from onResume when the project has no image files on disk.
        galleryImages.clear();
        finish();
    }

}
