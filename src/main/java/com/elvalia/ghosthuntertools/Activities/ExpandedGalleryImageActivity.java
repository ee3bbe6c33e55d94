/*
 * Shows a project's gallery images full screen in a pager and lets the user delete an image, save
 * it as evidence, or edit it with drawer filters. Paths come from Repository in date order and
 * feed GalleryImageAdapter, which gets this activity as its GalleryCallBackInterface. Filtering
 * decodes the shown file into mActiveBitmap. Each drawer choice replaces that bitmap after keeping
 * a one-step copy for undo, and the change counters decide whether ending or saving first asks the
 * user through a dialog fragment. Saving and deleting write through FileManager and Repository,
 * then reload the path list and rebind the adapter so the pages match the files on disk.
 */
package com.elvalia.ghosthuntertools.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.elvalia.ghosthuntertools.Adapters.GalleryImageAdapter;
import com.elvalia.ghosthuntertools.CustomViews.CustomListViewCameraPageDrawer;
import com.elvalia.ghosthuntertools.CustomViews.CustomViewPager;
import com.elvalia.ghosthuntertools.DAO.Repository;
import com.elvalia.ghosthuntertools.Enums.ImageSaveState;
import com.elvalia.ghosthuntertools.Fragments.DialogFragments.FilterSaveUpdateDialogFragment;
import com.elvalia.ghosthuntertools.Fragments.DialogFragments.OutstandingFiltersDialogFragment;
import com.elvalia.ghosthuntertools.Fragments.DialogFragments.SaveImageDialogFragment;
import com.elvalia.ghosthuntertools.Interfaces.GalleryCallBackInterface;
import com.elvalia.ghosthuntertools.R;
import com.elvalia.ghosthuntertools.ReadWrite.FileManager;
import com.elvalia.ghosthuntertools.Utilities.BitmapManager;
import com.zomato.photofilters.imageprocessors.Filter;
import com.zomato.photofilters.imageprocessors.subfilters.ColorOverlaySubfilter;
import com.zomato.photofilters.imageprocessors.subfilters.VignetteSubfilter;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

public class ExpandedGalleryImageActivity
        extends BaseActivity
        implements GalleryCallBackInterface, OutstandingFiltersDialogFragment.YesNoListener
        , FilterSaveUpdateDialogFragment.YesNoListener, SaveImageDialogFragment.SaveImageCallBack {


    static {
        // Loads the native library once, when the class is first loaded. The photofilters Filter
        // used by the vignette and hue drawer options does its processing through this library.
        System.loadLibrary("NativeImageProcessor");
    }

    /**
     * Set by the generated ViewBinder during ButterKnife.bind in onCreate. It is faded out and
     * hidden while a page is in filter mode.
     */
    @Bind(R.id.close_image)
    Button mCloseImageButton;
    FileManager mFileManager;
    CustomViewPager mViewPager;
    GalleryImageAdapter mGalleryAdapter;
    /**
     * Date-ordered paths that pager positions index into. The list is replaced from Repository
     * after a delete, a filter save and an exit from filtering.
     */
    ArrayList<String> mImagePaths;
    public Context mContext;
    private ListView mDrawerList;
    private DrawerLayout mDrawerLayout;
    private CustomListViewCameraPageDrawer mAdapter;
    private String[] mNavMenuOptionlabels;
    private Animation mFadeOut, mFadeIn;
    /**
     * ImageView inside the page being filtered, found by tag in initialiseActiveBitmap. Every
     * filter result is pushed into it with setImageBitmap.
     */
    private ImageView mActiveImageView;
    private String mProjectIdentifier;
    private Repository mRepository;
    /**
     * -1 means no image is being filtered. filterGalleryItem compares against it to decide whether
     * to decode a fresh bitmap or keep the pending edits.
     */
    private int mActivePosition = -1;
    /**
     * Working copy of the image being filtered. Each filter replaces it with a new bitmap, and
     * saveImageFilterChanges writes it back to the file.
     */
    private Bitmap mActiveBitmap;
    private RelativeLayout mActiveParentView;
    /**
     * Snapshot of mActiveBitmap taken just before the latest filter, restored by undo. Only one
     * step is kept, because each filter overwrites it.
     */
    private Bitmap mCopyBitmap;
    /**
     * True while unsaved filter changes exist. endFiltering and saveFilterChanges read it to
     * decide whether to show a confirmation dialog.
     */
    private boolean mIsFilterChange;
    /**
     * Filters applied minus undos. When undo brings it below 1, mIsFilterChange is cleared.
     */
    private int mFilterChangeCount;
    /**
     * Set by undo and cleared by any new filter, so two undos in a row are refused.
     */
    private boolean mIsLastChangeUndo;
    private String mProjectName;
    /**
     * Spinner shown while saving to evidence. It is dismissed in each branch of
     * saveImageToEvidence.
     */
    private ProgressDialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRepository = new Repository();

        // Sets both the window flag and the decor view flag so the activity runs without the
        // status bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        View decorView = getWindow().getDecorView();
        // Hide the status bar.
        int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
        decorView.setSystemUiVisibility(uiOptions);

        setContentView(R.layout.activity_gallery_image_display);
        ButterKnife.bind(this);

        // The caller must supply current_gallery_position, because the extra is cast to Integer
        // and unboxed straight into an int.
        int position = (Integer) getIntent().getSerializableExtra("current_gallery_position");
        mProjectIdentifier = (String) getIntent().getSerializableExtra("project_identifer");
        mProjectName = (String) getIntent().getSerializableExtra("project_name");
        mFileManager = new FileManager();

        // setCurrentItem below applies the incoming position to this list, so the position counts
        // in this date order.
        mImagePaths = (ArrayList<String>) mRepository.getProjectGalleryImagePathsByDate(mProjectIdentifier);

        mViewPager = (CustomViewPager) findViewById(R.id.gallery_viewpager);
        // This activity implements GalleryCallBackInterface, so it can serve as the adapter's
        // callback target as well as its context.
        mGalleryAdapter = new GalleryImageAdapter(this, this, mImagePaths);
        mViewPager.setAdapter(mGalleryAdapter);
        mViewPager.setCurrentItem(position);

        /***** Drawer *****/
        mNavMenuOptionlabels = getResources().getStringArray(R.array.nav_menu_image_filter_option_labels);
        mDrawerList = (ListView) findViewById(R.id.gallery_nav_drawer_listview);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.gallery_drawer_layout);
        mDrawerLayout.setFitsSystemWindows(true);
        addDrawerItems();
        // The drawer starts locked closed. onBlockViewPager unlocks it while an image is being
        // filtered.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        // Sets Calligraphy's default font and attribute for views inflated after this call.
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/KlinicSlabBold..otf")
                .setFontAttrId(R.attr.fontPath)
                .build());

        mFadeOut = AnimationUtils.loadAnimation(this, R.anim.fadeout);
        mFadeIn = AnimationUtils.loadAnimation(this, R.anim.fadein);
        // Kept for the AsyncTask inner classes and the vignette subfilter, which need a context
        // from inside other classes.
        mContext = this;
    }

    /**
     * Only asks for confirmation. The removal happens in confirmedDeleteImage when the user
     * presses OK.
     */
    @Override
    public void deleteGalleryItem(int position) {
        showDeleteImageDialogWarning(position);
    }

    @Override
    public void saveGalleryItem(int position) {
        // A position outside mImagePaths throws here. A null entry shows a toast instead of the
        // dialog.
        String filePath = mImagePaths.get(position);
        if (filePath != null) {
            Bundle args = new Bundle();
            // The path goes to SaveImageDialogFragment under "image_path". This activity's
            // onSaveImageToEvidence is the SaveImageCallBack method that carries the save on.
            args.putString("image_path", filePath);
            SaveImageDialogFragment saveImageDialogFragment = new SaveImageDialogFragment();
            saveImageDialogFragment.setArguments(args);
            saveImageDialogFragment.show(getSupportFragmentManager(), "TAG");
        } else {
            ToastShowShortMessage(getString(R.string.no_filepath_for_image));
        }
    }

    @Override
    public void onSaveImageToEvidence(final String imageTitle, String imageNotes, String date, final String imagePath) {
        // Null notes are stored as an empty string.
        final String finalImageNotes = imageNotes == null ? "" : imageNotes;
        // Stays 0 if a supplied date fails to parse, while the unparsed string is still passed on
        // as the date.
        long timeInMillis = 0;

        if (date.equals("")) {
            // With no date given, today is formatted as dd-MM-yyyy and the current time is used as
            // the timestamp.
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
            date = dateFormat.format(new Date());
            Calendar newCalendarDate = Calendar.getInstance();
            timeInMillis = newCalendarDate.getTimeInMillis();
        } else {
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
            Date dateCast;
            try {
                // A date given as dd-MM-yyyy parses to local midnight of that day, and its epoch
                // milliseconds become the timestamp.
                dateCast = dateFormat.parse(date);
                timeInMillis = dateCast.getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // The anonymous Runnable can only capture final or effectively final locals, and date and
        // timeInMillis are reassigned above.
        final long finalTimeInMillis = timeInMillis;
        final String finalDate = date;

        // Not cancelable, so the screen stays blocked until saveImageToEvidence() dismisses the
        // dialog on each of its outcomes.
        dialog = new ProgressDialog(this);
        dialog.setMessage("Saving image one moment...");
        dialog.setCancelable(false);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.show();
        // AsyncTask.execute(Runnable) runs the save on AsyncTask's serial background executor, off
        // the UI thread.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                saveImageToEvidence(imagePath, finalImageNotes, finalTimeInMillis, imageTitle, finalDate);
            }
        });
    }

    /**
     * Decodes the file as ARGB_8888, asks BitmapManager for the image's orientation from the same
     * path, and passes the bitmap, orientation and metadata to FileManager.saveImage. The outcome
     * becomes a toast.
     */
    public void saveImageToEvidence(String imagePath, String imageNotes, long timeInMillis, String imageTitle, String date) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
            BitmapManager bm = new BitmapManager(BitmapFactory.decodeFile(imagePath, options));
            int orientation = bm.getImageOrientation(imagePath);
            mFileManager = new FileManager();
            // FileManager reports success, failure or an existing file. The orientation is passed
            // along rather than applied to the bitmap here.
            ImageSaveState.EnumImageSaveState result = mFileManager.
                    saveImage(bitmap, imageTitle, mProjectName, imageNotes, mProjectIdentifier,
                            date, orientation, timeInMillis);

            switch (result) {
                case IMAGE_FILE_SAVE_SUCCESS:
                    dialog.dismiss();
                    // This method runs on a background thread, so each toast is posted to the UI
                    // thread with runOnUiThread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastShowShortMessage(getResources().getString(R.string.toast_imaged_saved_success));
                        }
                    });
                    break;
                case IMAGE_FILE_SAVE_FAIL:
                    dialog.dismiss();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastShowShortMessage(getResources().getString(R.string.toast_image_save_fail));
                        }
                    });
                    break;
                case IMAGE_FILE_EXISTS:
                    dialog.dismiss();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastShowShortMessage(getResources().getString(R.string.file_already_exists));
                        }
                    });
                    break;
            }
        } catch (IOException e) {
            // An IOException from decoding or saving also dismisses the spinner and shows a
            // generic could-not-save message.
            dialog.dismiss();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastShowShortMessage(getResources().getString(R.string.toast_exception_could_not_save_file));
                }
            });
            e.printStackTrace();
        }
    }

    @Override
    public void filterGalleryItem(int position) {
        // Opening the drawer does not depend on the lock mode, so filtering starts even before
        // onBlockViewPager unlocks it.
        mDrawerLayout.openDrawer(Gravity.LEFT);
        // State is reset and the file decoded only for a new image. Example: after two filters on
        // position 2, calling again with 2 keeps the bitmap and count 2. Calling with 3 resets the
        // count to 0 and decodes image 3.
        if (mActivePosition == -1 || (mActivePosition != position)) {
            mIsFilterChange = false;
            mIsLastChangeUndo = false;
            mFilterChangeCount = 0;
            mActivePosition = position;
            mActiveBitmap = initialiseActiveBitmap();
        }
    }

    @Override
    public void endFiltering(int position, RelativeLayout activeView) {
        // Stores the page view and position so confirmedExitFiltering, which may run later from
        // the dialog, can restore that page.
        mActiveParentView = activeView;
        mActivePosition = position;
        if (!mIsFilterChange) {
            confirmedExitFiltering();
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        } else {
            // With pending changes, OutstandingFiltersDialogFragment asks first. Its answers come
            // back through onDiscardFilters or onKeepFilters.
            OutstandingFiltersDialogFragment outstandingFiltersDialogFragment
                    = new OutstandingFiltersDialogFragment();
            outstandingFiltersDialogFragment.show(getSupportFragmentManager(), "tag");
        }
    }

    @Override
    public void onDiscardFilters() {
        confirmedExitFiltering();
    }

    /**
     * Throws away the edits by reloading the paths and refreshing the adapter with the stored page
     * view. Calling setAdapter again makes the pager rebuild its pages from the files, and
     * setCurrentItem returns to the same index. Both bitmaps are then recycled, and
     * mActivePosition goes back to -1 so the next filterGalleryItem decodes afresh.
     */
    private void confirmedExitFiltering() {
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        mImagePaths.clear();
        mImagePaths = (ArrayList<String>) mRepository.getProjectGalleryImagePathsByDate(mProjectIdentifier);
        mGalleryAdapter.setActivePosition(mActiveParentView, mActivePosition);
        mGalleryAdapter.refreshData(mImagePaths, mActiveParentView);
        mFilterChangeCount = 0;
        mIsFilterChange = false;
        mIsLastChangeUndo = false;
        mViewPager.setAdapter(mGalleryAdapter);
        mViewPager.setCurrentItem(mActivePosition);

        if (mActiveBitmap != null) {
            mActiveBitmap.recycle();
            mActiveBitmap = null;
        }

        if (mCopyBitmap != null) {
            mCopyBitmap.recycle();
            mCopyBitmap = null;
        }
        mActivePosition = -1;
    }

    @Override
    public void onKeepFilters() {
        //Do nothing;
    }

    @OnClick(R.id.close_image)
    public void OnCloseImage(View view) {

        // Glide's clearDiskCache must not run on the main thread, so it gets its own thread.
        // finish() does not wait for it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(ExpandedGalleryImageActivity.this).clearDiskCache();
            }
        }).start();
        finish();
    }

    @Override
    public void onBlockViewPager() {
        // Entering filter mode hides the close button, stops paging so the filtered page stays on
        // screen, and unlocks the drawer. onBackPressed uses the paging state to detect this mode.
        mCloseImageButton.startAnimation(mFadeOut);
        mCloseImageButton.setVisibility(View.INVISIBLE);
        mViewPager.allowPaging(false);
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    @Override
    public void onAllowViewPager() {
        // Restores the button and paging but leaves the drawer lock alone. endFiltering and
        // confirmedExitFiltering lock the drawer again.
        mCloseImageButton.startAnimation(mFadeIn);
        mCloseImageButton.setVisibility(View.VISIBLE);
        mViewPager.allowPaging(true);
    }

    @Override
    public void saveFilterChanges(int position, RelativeLayout activeView) {
        mActivePosition = position;
        // With changes, FilterSaveUpdateDialogFragment confirms and onSaveFilters does the write.
        // Without changes, mActivePosition returns to -1 so the next filterGalleryItem on this
        // image decodes it again.
        if (mIsFilterChange) {
            FilterSaveUpdateDialogFragment dialog = new FilterSaveUpdateDialogFragment();
            dialog.show(getSupportFragmentManager(), "tag");
        } else {
            mActivePosition = -1;
            ToastShowShortMessage(getString(R.string.no_changes_detected));
        }
    }

    @Override
    public void onSaveFilters() {
        saveImageFilterChanges();
    }

    private void refreshImagePaths() {
        // Empties the old list before the field is pointed at the fresh date-ordered list from
        // Repository.
        mImagePaths.clear();
        mImagePaths = (ArrayList<String>)
                mRepository.getProjectGalleryImagePathsByDate(mProjectIdentifier);
    }

    private void saveImageFilterChanges() {
        // Paths are reloaded before indexing so mActivePosition maps to the current list, and again
        // on success, as the saved file has a new name. On success the counters reset, so leaving
        // afterwards does not prompt; an IOException is only logged and shows no message.
        refreshImagePaths();
        // mActivePosition was set by saveFilterChanges for this page.
        String filePath = mImagePaths.get(mActivePosition);

        try {
            // Only the bitmap and the old path are handed over. mActiveBitmap stays in place, so
            // later filters keep building on the saved result.
            ImageSaveState.EnumImageSaveState result = mFileManager.updateGalleryImage(mActiveBitmap, filePath);
            if (result == ImageSaveState.EnumImageSaveState.IMAGE_FILE_SAVE_SUCCESS) {
                mFilterChangeCount = 0;
                mIsFilterChange = false;
                mIsLastChangeUndo = false;
                refreshImagePaths();
                ToastShowShortMessage(getString(R.string.changes_saved_success));
            } else {
                ToastShowShortMessage(getString(R.string.changes_save_fail));
            }
        } catch (IOException e) {
            // An IOException here leaves all filter state unchanged, so the changes still count as
            // unsaved.
            e.printStackTrace();
        }
    }

    /**
     * The page view is found through the pager's current item, but the file comes from
     * mActivePosition, so both must name the same page. The file is decoded as a mutable ARGB_8888
     * bitmap, then BitmapManager rotates it by the orientation it reads from the path.
     */
    public Bitmap initialiseActiveBitmap() {
        mActiveImageView =
                (ImageView) (mViewPager.findViewWithTag("active_gallery_view"
                        + mViewPager.getCurrentItem()).findViewById(R.id.image));

        String activeFilePath = mImagePaths.get(mActivePosition);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inMutable = true;

        BitmapManager bm = new BitmapManager(BitmapFactory.decodeFile(activeFilePath, options));
        Bitmap bitmap = null;

        try {
            int orientation = bm.getImageOrientation(activeFilePath);
            bitmap = bm.rotateImage(orientation);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Returns null when reading the orientation or rotating throws IOException.
        return bitmap;
    }

    /**
     * Drawer row indexes match the order of nav_menu_image_filter_option_labels: 0 is undo, 1 is
     * clear all, and 2 to 11 are filters. Every filter case bumps the count, sets the change flag,
     * allows undo again and copies mActiveBitmap into mCopyBitmap before changing it. Cases 2 to 5
     * run as AsyncTasks and update the view in onPostExecute. Cases 6 to 11 run at once on the UI
     * thread.
     */
    private void addDrawerItems() {
        // Pass context and data to the custom adapter
        mAdapter = new CustomListViewCameraPageDrawer(this, mNavMenuOptionlabels);
        mDrawerList.setAdapter(mAdapter);
        mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0: // undo
                        // Undo goes back one step only. Example: two filters give count 2. Undo
                        // restores the snapshot and sets count 1, the change flag stays on, and a
                        // second undo is refused. With a single filter, undo brings the count to 0
                        // and clears the flag, so leaving does not prompt.
                        if (mIsLastChangeUndo) {
                            ToastShowShortMessage(getString(R.string.can_only_undo_last));
                        } else if (mIsFilterChange) {
                            mIsLastChangeUndo = true;
                            mActiveBitmap = mCopyBitmap;
                            mActiveImageView.setImageBitmap(mActiveBitmap);
                            mDrawerLayout.closeDrawer(mDrawerList);
                            mFilterChangeCount = mFilterChangeCount - 1;
                            if (mFilterChangeCount < 1) {
                                mIsFilterChange = false;
                            }
                        } else {
                            ToastShowShortMessage(getString(R.string.no_filter_added));
                        }
                        break;
                    case 1: //clear all
                        // Clear all decodes the untouched file again and snapshots it. The
                        // counters return to no changes, but mIsLastChangeUndo is left as it was.
                        if (mIsFilterChange) {
                            mIsFilterChange = false;
                            mFilterChangeCount = 0;
                            mActiveBitmap = initialiseActiveBitmap();
                            mCopyBitmap = mActiveBitmap.copy(mActiveBitmap.getConfig(), true);
                            mActiveImageView.setImageBitmap(mActiveBitmap);
                            mDrawerLayout.closeDrawer(mDrawerList);
                        } else {
                            ToastShowShortMessage(getString(R.string.no_filter_added));
                        }
                        break;
                    case 2: // Snow
                        mFilterChangeCount++;
                        mIsFilterChange = true;
                        mIsLastChangeUndo = false;
                        // The snapshot is taken before the task starts, because doInBackground
                        // replaces mActiveBitmap with its result.
                        mCopyBitmap = mActiveBitmap.copy(mActiveBitmap.getConfig(), true);
                        new ProcessSnow().execute();
                        mDrawerLayout.closeDrawer(mDrawerList);
                        break;
                    case 3: // Invert
                        mFilterChangeCount++;
                        mIsFilterChange = true;
                        mIsLastChangeUndo = false;
                        mCopyBitmap = mActiveBitmap.copy(mActiveBitmap.getConfig(), true);
                        new ProcessInvert().execute();
                        mDrawerLayout.closeDrawer(mDrawerList);
                        break;
                    case 4: // GrayScale
                        mFilterChangeCount++;
                        mIsFilterChange = true;
                        mIsLastChangeUndo = false;
                        mCopyBitmap = mActiveBitmap.copy(mActiveBitmap.getConfig(), true);
                        new ProcessGrayscale().execute();
                        mDrawerLayout.closeDrawer(mDrawerList);
                        break;
                    case 5: // Sepia
                        mFilterChangeCount++;
                        mIsFilterChange = true;
                        mIsLastChangeUndo = false;
                        mCopyBitmap = mActiveBitmap.copy(mActiveBitmap.getConfig(), true);
                        new ProcessSepia().execute();
                        mDrawerLayout.closeDrawer(mDrawerList);
                        break;
                    case 6: // Vignette
                        mFilterChangeCount++;
                        mIsFilterChange = true;
                        mIsLastChangeUndo = false;
                        mCopyBitmap = mActiveBitmap.copy(mActiveBitmap.getConfig(), true);
                        Filter vignetteFilter = new Filter();
                        // processFilter returns the filtered bitmap, which becomes the new working
                        // image.
                        vignetteFilter.addSubFilter(new VignetteSubfilter(mContext, 200));
                        mActiveBitmap = vignetteFilter.processFilter(mActiveBitmap);
                        mActiveImageView.setImageBitmap(mActiveBitmap);
                        mDrawerLayout.closeDrawer(mDrawerList);
                        break;
                    case 7: // Red hue
                        mFilterChangeCount++;
                        mIsFilterChange = true;
                        mIsLastChangeUndo = false;
                        mCopyBitmap = mActiveBitmap.copy(mActiveBitmap.getConfig(), true);
                        Filter redHueFilter = new Filter();
                        // Only the first colour factor is non-zero, which matches the red option.
                        // Cases 8 and 9 move that 1 to the second and third factor.
                        redHueFilter.addSubFilter(new ColorOverlaySubfilter(100, 1f, 0f, 0f));
                        mActiveBitmap = redHueFilter.processFilter(mActiveBitmap);
                        mActiveImageView.setImageBitmap(mActiveBitmap);
                        mDrawerLayout.closeDrawer(mDrawerList);
                        break;
                    case 8: // Green hue
                        mFilterChangeCount++;
                        mIsFilterChange = true;
                        mIsLastChangeUndo = false;
                        mCopyBitmap = mActiveBitmap.copy(mActiveBitmap.getConfig(), true);
                        Filter greenHueFilter = new Filter();
                        greenHueFilter.addSubFilter(new ColorOverlaySubfilter(100, 0f, 1f, 0f));
                        mActiveBitmap = greenHueFilter.processFilter(mActiveBitmap);
                        mActiveImageView.setImageBitmap(mActiveBitmap);
                        mDrawerLayout.closeDrawer(mDrawerList);
                        break;
                    case 9: // Blue hue
                        mFilterChangeCount++;
                        mIsFilterChange = true;
                        mIsLastChangeUndo = false;
                        mCopyBitmap = mActiveBitmap.copy(mActiveBitmap.getConfig(), true);
                        Filter blueHueFilter = new Filter();
                        blueHueFilter.addSubFilter(new ColorOverlaySubfilter(100, 0f, 0f, 1f));
                        mActiveBitmap = blueHueFilter.processFilter(mActiveBitmap);
                        mActiveImageView.setImageBitmap(mActiveBitmap);
                        mDrawerLayout.closeDrawer(mDrawerList);
                        break;
                    case 10: // Brighten
                        mFilterChangeCount++;
                        mIsFilterChange = true;
                        mIsLastChangeUndo = false;
                        mCopyBitmap = mActiveBitmap.copy(mActiveBitmap.getConfig(), true);
                        // Contrast 1 leaves each channel's scale alone, and 40 is added to R, G
                        // and B with results clamped to 0 to 255. Example: a pixel (100, 200, 240)
                        // becomes (140, 240, 255).
                        mActiveBitmap = onChangeBrightness(mActiveBitmap, 1, 40);
                        mActiveImageView.setImageBitmap(mActiveBitmap);
                        mDrawerLayout.closeDrawer(mDrawerList);
                        break;
                    case 11: // Darken
                        mFilterChangeCount++;
                        mIsFilterChange = true;
                        mIsLastChangeUndo = false;
                        mCopyBitmap = mActiveBitmap.copy(mActiveBitmap.getConfig(), true);
                        // The same matrix with -40 darkens. Example: a pixel (100, 200, 240)
                        // becomes (60, 160, 200), and a channel of 20 clamps to 0.
                        mActiveBitmap = onChangeBrightness(mActiveBitmap, 1, -40);
                        mActiveImageView.setImageBitmap(mActiveBitmap);
                        mDrawerLayout.closeDrawer(mDrawerList);
                        break;
                }
            }
        });
    }

    /**
     * Builds a non-cancelable dialog from a custom layout, so only OK, which deletes, or Cancel,
     * which just dismisses, can close it. position is captured final for the OK listener.
     */
    private void showDeleteImageDialogWarning(final int position) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.alert_dialog_yes_no, null);
        dialogBuilder.setView(dialogView);
        TextView textView = (TextView) dialogView.findViewById(R.id.message_text);
        textView.setText("Are you sure you want to delete this image?");
        Button okBtn = (Button) dialogView.findViewById(R.id.yes_no_ok_btn);
        Button cancelBtn = (Button) dialogView.findViewById(R.id.yes_no_cancel_btn);

        final android.support.v7.app.AlertDialog deleteAlert = dialogBuilder.create();
        Window window = deleteAlert.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteAlert.dismiss();
                confirmedDeleteImage(position);
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteAlert.dismiss();
            }
        });

        // Called before show(), since window features must be requested before the dialog installs
        // its content.
        deleteAlert.requestWindowFeature(Window.FEATURE_NO_TITLE);
        deleteAlert.setCancelable(false);
        deleteAlert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        deleteAlert.show();
    }

    /**
     * Removes the Repository entry first, then the file, and then works out on a copy of the list
     * whether any image would remain. If some remain, the paths are reloaded and the pager stays
     * on the same index. Example: deleting index 2 of 3 leaves 2 items, and ViewPager clamps
     * setCurrentItem(2) to index 1. If none remain, the closing dialog is shown. Any exception on
     * the way only produces an error toast.
     */
    private void confirmedDeleteImage(final int position) {
        try {
            String filePath = mImagePaths.get(position);
            mRepository.deleteGalleryImage(filePath);
            mFileManager.deleteFile(mImagePaths.get(position));

            ArrayList<String> copyGalleryItems = new ArrayList<>();
            copyGalleryItems.addAll(mImagePaths);
            copyGalleryItems.remove(position);
            mImagePaths.clear();

            if (copyGalleryItems.size() > 0) {
                mImagePaths = (ArrayList<String>)
                        mRepository.getProjectGalleryImagePathsByDate(mProjectIdentifier);
                mGalleryAdapter.refreshData(mImagePaths, null);
                mViewPager.setAdapter(mGalleryAdapter);
                mViewPager.setCurrentItem(position);
                Toast.makeText(ExpandedGalleryImageActivity.this, "Deleted",
                        Toast.LENGTH_SHORT).show();
            } else {
                showForceClosingDialog();
            }

        } catch (Exception e) {
            Toast.makeText(ExpandedGalleryImageActivity.this, "Error deleting image",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shown when the last image has been deleted. It is not cancelable and its single OK finishes
     * the activity, so the empty gallery cannot stay open.
     */
    private void showForceClosingDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.alert_dialog_basic, null);
        dialogBuilder.setView(dialogView);
        TextView textView = (TextView) dialogView.findViewById(R.id.message);
        textView.setText("There are no images left to display you will now be taken out of the gallery");
        Button okBtn = (Button) dialogView.findViewById(R.id.ok_btn);

        final android.support.v7.app.AlertDialog endGalleryDialog = dialogBuilder.create();
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                endGalleryDialog.dismiss();
                finish();
            }
        });
        endGalleryDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        endGalleryDialog.setCancelable(false);
        endGalleryDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        endGalleryDialog.show();
    }

    /**
     * Builds a 4x5 colour matrix in which each output colour channel is contrast times the input
     * plus brightness, and alpha is copied unchanged. The input is drawn through that filter into
     * a new bitmap of the same size and config, so bmp itself is not modified.
     */
    public static Bitmap onChangeBrightness(Bitmap bmp, float contrast, float brightness) {
        ColorMatrix cm = new ColorMatrix(new float[]
                {
                        contrast, 0, 0, 0, brightness,
                        0, contrast, 0, 0, brightness,
                        0, 0, contrast, 0, brightness,
                        0, 0, 0, 1, 0
                });
        Bitmap ret = Bitmap.createBitmap(
                bmp.getWidth(), bmp.getHeight(), bmp.getConfig());

        Canvas canvas = new Canvas(ret);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(cm));
        canvas.drawBitmap(bmp, 0, 0, paint);
        return ret;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Recycles the working bitmap when the activity is destroyed, so its pixel memory is not
        // kept until garbage collection.
        if (mActiveBitmap != null) {
            mActiveBitmap.recycle();
            mActiveBitmap = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Paging is off while an image is being filtered, so back only shows a toast until
        // filtering ends. Otherwise it clears Glide's disk cache on a background thread, as the
        // close button does, and leaves.
        if (!mViewPager.isPagingEnabled()) {
            ToastShowShortMessage(getString(R.string.finish_filtering_first));
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Glide.get(ExpandedGalleryImageActivity.this).clearDiskCache();
                }
            }).start();
            super.onBackPressed();
        }
    }

    /**
     * Sepia runs as an AsyncTask. onPreExecute shows a non-cancelable spinner on the UI thread,
     * doInBackground builds a toned copy and stores it in mActiveBitmap, and onPostExecute shows
     * that copy and dismisses the spinner.
     */
    public class ProcessSepia extends AsyncTask<String, String, Void> {
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
        }

        /**
         * Each task creates its own dialog on mContext, which is this activity.
         */
        private void showProgressDialog() {
            if (progressDialog != null) {
                progressDialog = null;
            }
            // Create new progress dialog
            progressDialog = new ProgressDialog(mContext);
            progressDialog.setMessage(mContext.getString(R.string.processing_message));
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        private void hideProgressDialog() {
            progressDialog.dismiss();
        }

        @Override
        protected Void doInBackground(String... param) {
            int height = mActiveBitmap.getHeight();
            int depth = 20;
            int width = mActiveBitmap.getWidth();
            // The grey average gets redDepth added to red and depth added to green, while blue
            // stays grey. Example: (90, 120, 150) averages 120 and becomes (160, 140, 120). An
            // average of 240 gives red 280 clamped to 255, green 260 clamped to 255, and blue 240.
            int redDepth = 40;

            Bitmap sepia = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);


            int R, G, B;
            int pixel;

            // Copy the source pixels into an array and apply the colour changes to it
            int[] pixelArray = new int[width * height];
            mActiveBitmap.getPixels(pixelArray, 0, width, 0, 0, width, height);

            for (int x = 0; x < pixelArray.length; ++x) {
                pixel = pixelArray[x];
                R = (pixel >> 16) & 0xff;
                G = (pixel >> 8) & 0xff;
                B = pixel & 0xff;
                // Integer division truncates: (1 + 1 + 2) / 3 gives 1.
                R = G = B = (R + G + B) / 3;
                R = R + redDepth;
                G = G + depth;

                if (R > 255) {
                    R = 255;
                }
                if (G > 255) {
                    G = 255;
                }

                // Alpha is forced to fully opaque, so any transparency in the source is dropped.
                pixelArray[x] = (0xff << 24) | (R << 16) | (G << 8) | B;
            }

            sepia.setPixels(pixelArray, 0, width, 0, 0, width, height);
            mActiveBitmap = sepia;
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            mActiveImageView.setImageBitmap(mActiveBitmap);
            Toast.makeText(mContext, R.string.image_open_error, Toast.LENGTH_LONG);
            hideProgressDialog();
        }
    }

    /**
     * Snow draws a fresh random threshold from 0 to 254 for each pixel. It turns a pixel white
     * when all three channels are above that threshold, so bright pixels whiten far more often
     * than dark ones.
     */
    public class ProcessSnow extends AsyncTask<String, String, Void> {
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
        }

        private void showProgressDialog() {
            if (progressDialog != null) {
                progressDialog = null;
            }
            // Create new progress dialog
            progressDialog = new ProgressDialog(mContext);
            progressDialog.setMessage(mContext.getString(R.string.processing_message));
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        private void hideProgressDialog() {
            progressDialog.dismiss();
        }

        @Override
        protected Void doInBackground(String... params) {
            final int COLOR_MAX = 0xFF;
            int width, height;
            width = mActiveBitmap.getWidth();
            height = mActiveBitmap.getHeight();
            int pixels[] = new int[height * width];
            mActiveBitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            int R, G, B, index = 0;

            Random random = new Random();
            for (int y = 0; y < height; ++y) {
                for (int x = 0; x < width; ++x) {
                    // Row-major index, matching the width stride passed to getPixels and
                    // setPixels.
                    index = y * width + x;
                    R = Color.red(pixels[index]);
                    G = Color.green(pixels[index]);
                    B = Color.blue(pixels[index]);

                    // Example: for (200, 180, 220) the smallest channel is 180, so the pixel turns
                    // white for thresholds 0 to 179, a chance of 180 in 255, about 71%. For (10,
                    // 10, 10) the chance is 10 in 255, about 4%.
                    int thresHold = random.nextInt(COLOR_MAX);

                    if (R > thresHold && G > thresHold && B > thresHold) {
                        pixels[index] = Color.rgb(COLOR_MAX, COLOR_MAX, COLOR_MAX);
                    }
                }
            }

            // The result is RGB_565, so it has no alpha channel and fewer colour levels than the
            // ARGB_8888 outputs of the other tasks.
            Bitmap bmOut = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            bmOut.setPixels(pixels, 0, width, 0, 0, width, height);
            mActiveBitmap = bmOut;
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            mActiveImageView.setImageBitmap(mActiveBitmap);
            hideProgressDialog();
        }
    }

    /**
     * Grayscale draws the working image through a ColorMatrix with saturation 0. That maps each
     * pixel to a weighted luminance in all three channels, and the result goes into a new
     * ARGB_8888 bitmap.
     */
    public class ProcessGrayscale extends AsyncTask<String, String, Void> {
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
        }

        private void showProgressDialog() {
            if (progressDialog != null) {
                progressDialog = null;
            }
            // Create new progress dialog
            progressDialog = new ProgressDialog(mContext);
            progressDialog.setMessage(mContext.getString(R.string.processing_message));
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        private void hideProgressDialog() {
            progressDialog.dismiss();
        }

        @Override
        protected Void doInBackground(String... param) {
            int height = mActiveBitmap.getHeight();
            int width = mActiveBitmap.getWidth();

            Bitmap bmpGrayscale = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(bmpGrayscale);
            Paint paint = new Paint();
            ColorMatrix cm = new ColorMatrix();
            cm.setSaturation(0);
            ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
            paint.setColorFilter(f);
            c.drawBitmap(mActiveBitmap, 0, 0, paint);
            mActiveBitmap = bmpGrayscale;
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            mActiveImageView.setImageBitmap(mActiveBitmap);
            Toast.makeText(mContext, R.string.image_open_error, Toast.LENGTH_LONG);
            hideProgressDialog();
        }
    }

    /**
     * Invert draws through a matrix that turns each colour channel into 255 minus its value and
     * keeps alpha. Example: (30, 100, 255) becomes (225, 155, 0).
     */
    public class ProcessInvert extends AsyncTask<String, String, Void> {
        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
        }

        private void showProgressDialog() {
            if (progressDialog != null) {
                progressDialog = null;
            }
            // Create new progress dialog
            progressDialog = new ProgressDialog(mContext);
            progressDialog.setMessage(mContext.getString(R.string.processing_message));
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        private void hideProgressDialog() {
            progressDialog.dismiss();
        }

        @Override
        protected Void doInBackground(String... args) {
            ColorMatrix colorMatrix_Inverted =
                    new ColorMatrix(new float[]{
                            -1, 0, 0, 0, 255,
                            0, -1, 0, 0, 255,
                            0, 0, -1, 0, 255,
                            0, 0, 0, 1, 0});

            ColorFilter ColorFilter_Inverted = new ColorMatrixColorFilter(
                    colorMatrix_Inverted);

            Bitmap invertedBitmap = Bitmap.createBitmap(mActiveBitmap.getWidth(),
                    mActiveBitmap.getHeight(), Bitmap.Config.ARGB_8888);

            Canvas myCanvas_Inverted = new Canvas(invertedBitmap);

            Paint paint_Inverted = new Paint();
            paint_Inverted.setColorFilter(ColorFilter_Inverted);

            myCanvas_Inverted.drawBitmap(mActiveBitmap, 0, 0, paint_Inverted);

            mActiveBitmap = invertedBitmap;
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            mActiveImageView.setImageBitmap(mActiveBitmap);
            Toast.makeText(mContext, R.string.image_open_error, Toast.LENGTH_LONG);
            hideProgressDialog();
        }
    }
}
