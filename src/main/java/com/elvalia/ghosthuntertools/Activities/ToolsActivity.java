/*
 * Hosts an investigation's tool screen: a five-tab pager built by PagerAdapter, plus an overlay
 * container (fragment_container) that holds an evidence audio player, a notes viewer, a Twitter
 * share panel or a journal recorder. Handlers that receive a clicked list-item View walk up the
 * view tree to read hidden id and file-path TextViews. They then either call Repository and
 * FileManager directly or post EventBus events for the pager fragments to handle. Each share
 * starts with CheckConnectivity off the UI thread; its result reaches myHandler, which picks the
 * Facebook, Twitter or chooser path. The static mIsFragmentLoading flag stops a second overlay or
 * share from starting, and editingJournal stops the user leaving mid-edit.
 */
package com.elvalia.ghosthuntertools.Activities;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialog;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.elvalia.ghosthuntertools.Activities.HelpActivities.CameraHelpActivity;
import com.elvalia.ghosthuntertools.Activities.HelpActivities.EMFHelpActivity;
import com.elvalia.ghosthuntertools.Activities.HelpActivities.EVPHelpActivity;
import com.elvalia.ghosthuntertools.Activities.HelpActivities.EvidenceHelpActivity;
import com.elvalia.ghosthuntertools.Activities.HelpActivities.JournalHelpActivity;
import com.elvalia.ghosthuntertools.Adapters.PagerAdapter;
import com.elvalia.ghosthuntertools.CustomViews.CustomViewPager;
import com.elvalia.ghosthuntertools.DAO.Repository;
import com.elvalia.ghosthuntertools.Events.CloseSoftKeyboardEvent;
import com.elvalia.ghosthuntertools.Events.JournalAudioSavedEvent;
import com.elvalia.ghosthuntertools.Events.MessageDeleteJournalEntryEvent;
import com.elvalia.ghosthuntertools.Events.MessageEditJournalEntryEvent;
import com.elvalia.ghosthuntertools.Events.MessageLoadEvidenceEvent;
import com.elvalia.ghosthuntertools.Events.OnCameraActivityResultEvent;
import com.elvalia.ghosthuntertools.Events.OnCloseNotesEvent;
import com.elvalia.ghosthuntertools.Events.OnDeleteJournalEvent;
import com.elvalia.ghosthuntertools.Events.OnDiscardJournalEvent;
import com.elvalia.ghosthuntertools.Events.OnViewJournalEvent;
import com.elvalia.ghosthuntertools.Fragments.DialogFragments.InvestigationCloseDialogFragment;
import com.elvalia.ghosthuntertools.Fragments.DialogFragments.JournalDeleteDialogFragment;
import com.elvalia.ghosthuntertools.Fragments.DialogFragments.JournalDiscardDialogFragment;
import com.elvalia.ghosthuntertools.Fragments.DialogFragments.StillEditingNotesDialogFragment;
import com.elvalia.ghosthuntertools.Fragments.EvpToolFragment;
import com.elvalia.ghosthuntertools.Fragments.JournalAudioRecorderFragment;
import com.elvalia.ghosthuntertools.Fragments.JournalFragment;
import com.elvalia.ghosthuntertools.Fragments.MiniAudioPlayerFragment;
import com.elvalia.ghosthuntertools.Fragments.NotesViewerFragment;
import com.elvalia.ghosthuntertools.Fragments.TwitterShareDialogFragment;
import com.elvalia.ghosthuntertools.Models.JournalEntry;
import com.elvalia.ghosthuntertools.R;
import com.elvalia.ghosthuntertools.ReadWrite.FileManager;
import com.elvalia.ghosthuntertools.Utilities.BitmapManager;
import com.elvalia.ghosthuntertools.Utilities.NetworkConnection;
import com.elvalia.ghosthuntertools.Utilities.Utils;

import java.io.File;
import java.io.IOException;

import org.greenrobot.eventbus.EventBus;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.User;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.ConfigurationBuilder;

import uk.co.chrisjenx.calligraphy.CalligraphyUtils;

/**
 * Acts as the callback target for every overlay fragment and for the four yes/no dialogs. Each
 * callback either re-posts the request as an EventBus event for the fragment that owns the data,
 * or changes whether the tabs and pager can be used.
 */
public class ToolsActivity extends BaseActivity implements NotesViewerFragment.CallBackInterface,
        TwitterShareDialogFragment.CallBackInterface, MiniAudioPlayerFragment.CallBackInterface,
        EvpToolFragment.CallBackInterface, JournalAudioRecorderFragment.CallBackInterface,
        JournalFragment.CallBackInterface, JournalDiscardDialogFragment.YesNoListener,
        JournalDeleteDialogFragment.YesNoListener, InvestigationCloseDialogFragment.YesNoListener,
        StillEditingNotesDialogFragment.YesNoListener {

    /**
     * Static, so one flag is shared by every instance and survives the restart in
     * onFavouritesButtonClicked. Set when an overlay or share begins, it makes later taps do
     * nothing. It is cleared by onFragmentLoaded, hideTabs, showTabs, facebookPublish, the error
     * branches of openEvidence, and by onResume and onPause, so a flow that leaves for another
     * screen cannot keep it set after returning.
     */
    private static boolean mIsFragmentLoading = false;
    /**
     * Tells CheckConnectivity which handler message to send once the network check passes:
     * Facebook sends 1, Twitter sends 2 and Sharer sends 3.
     */
    public enum ShareType
    {
        Facebook,
        Twitter,
        Sharer,
    }
    /**
     * True from onStartEditingJournal until onStopEditingJournal; while set, onBackPressed only
     * shows a toast and neither closes overlays nor offers to leave.
     */
    private boolean editingJournal;
    // Shared Preferences
    private static SharedPreferences mSharedPreferences;
    // Twitter
    private static Twitter twitter;
    /**
     * Static like twitter, so the token obtained on the background thread in
     * shareEvidenceTwitterExecute is still there when onActivityResult exchanges it with the
     * returned verifier.
     */
    private static RequestToken requestToken;


    private Repository mRepository;
    /**
     * These four start as null and are filled together by initTwitterConfigs. oAuthVerifier holds
     * the name of the query parameter and intent extra that carries the verifier, not the verifier
     * itself.
     */
    private String consumerKey = null;
    private String consumerSecret = null;
    private String callbackUrl = null;
    private String oAuthVerifier = null;
    /**
     * Holds the most recently resolved evidence path. getEvidenceFilePath overwrites it on each
     * call, and onActivityResult reads it after the Twitter login to post the file the user picked
     * before leaving.
     */
    private String _filePath = null;
    /**
     * Remembers the item tapped for a share, because the connectivity check is asynchronous and
     * the execute methods run later from myHandler with no view argument.
     */
    private View mActiveClickedView = null;
    private FileManager mFileManager;

    /**
     * Starts as a standalone pager from onCreate and is then replaced by the pager from the
     * layout, so that allowPaging in onBlockPaging and onAllowPaging affects the pager on screen.
     */
    CustomViewPager mViewPager;
    TabLayout mTabLayout;

    /**
     * Created as a field during construction on the main thread, so messages are handled there.
     * This lets the share paths touch views after the background check. Code 0 shows the offline
     * dialog, and codes 1 to 3 run the Facebook, Twitter and chooser shares; any other code is
     * ignored.
     */
    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                {
                    showNoConnectivityAlertDialog();
                    break;
                }
                case 1:
                {
                    shareEvidenceFacebookExecute();
                    break;
                }
                case 2:
                {
                    shareEvidenceTwitterExecute();
                    break;
                }
                case 3:
                {
                    executeSendEmail();
                    break;
                }
            }
        }
    };

    /**
     * doInBackground probes the network on a worker thread and stores the answer in mIsConnected.
     * onPostExecute then runs on the UI thread and sends exactly one message to myHandler, because
     * the three share types exclude each other.
     */
    public class CheckConnectivity extends AsyncTask<String, String, Void> {

        public boolean mIsConnected;
        private ShareType mShareType;
        public CheckConnectivity (ShareType shareType){
            mShareType = shareType;
        }
        @Override
        protected Void doInBackground(String... args) {
            mIsConnected = NetworkConnection.hasActiveInternetConnection(getApplicationContext());
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
           // When there is no connection the share type is ignored and only the offline dialog
           // (message 0) is shown.
           if (!mIsConnected)
           {
               myHandler.sendEmptyMessage(0);
           }
           else
           {
               if(this.mShareType == ShareType.Facebook)
               {
                   myHandler.sendEmptyMessage(1);
               }

               if(this.mShareType == ShareType.Twitter)
               {
                   myHandler.sendEmptyMessage(2);
               }

               if(this.mShareType == ShareType.Sharer)
               {
                   myHandler.sendEmptyMessage(3);
               }
           }
        }
    }

    private String mProjectName = "";
    private String mProjectIdentifier = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Requested before super.onCreate so the system chooses the orientation from the start;
        // the tab titles and modes below depend on the orientation it picks.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        super.onCreate(savedInstanceState);
        // The window flag and SYSTEM_UI_FLAG_FULLSCREEN together hide the status bar for this
        // screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        View decorView = getWindow().getDecorView();
        // Hide the status bar.
        int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN;
        decorView.setSystemUiVisibility(uiOptions);

        mViewPager = new CustomViewPager(this);
        mViewPager.allowPaging(true);
        mRepository = new Repository();
        mFileManager  = new FileManager();
        setContentView(R.layout.activity_tools);

        // The "project_identifer" key is spelled this way everywhere in this class and in every
        // extra and bundle it passes on, so any receiver must use the same spelling. With no
        // extras both fields stay "", and if only a key is absent Bundle.getString returns null.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mProjectName = extras.getString("project_name");
            mProjectIdentifier = extras.getString("project_identifer");
        }

        // On a phone held in portrait, three of the five titles are shortened; for example "EMF
        // Detector" becomes "EMF" and "Camera Tools" becomes "Camera". Tablets and landscape
        // phones keep the long titles.
        boolean isTabletDevice = Utils.IsTablet(this);
        String evidence = "Evidence";
        String journal = "Journal";
        String EMFDetector = "EMF Detector";
        String camera = "Camera Tools";
        String EVPRecorder = "EVP Recorder";

        // shorter tab titles on phones in portrait
        if (!isTabletDevice && Utils.getCurrentOrientation(this).equals(Utils.CurrentOrientation.Portrait)){
             evidence = "Evidence";
             journal = "Journal";
             EMFDetector = "EMF";
             camera = "Camera";
             EVPRecorder = "EVP";
        }

        SetToolbar(mProjectName);
        setCameraToggleListener();

        mTabLayout = (TabLayout) findViewById(R.id.tab_layout);
        // The tab order (0 evidence, 1 journal, 2 EMF, 3 camera, 4 EVP) must match the page order
        // in PagerAdapter and the cases of the help-button switch below.
        mTabLayout.addTab(mTabLayout.newTab().setText(evidence));
        mTabLayout.addTab(mTabLayout.newTab().setText(journal));
        mTabLayout.addTab(mTabLayout.newTab().setText(EMFDetector));
        mTabLayout.addTab(mTabLayout.newTab().setText(camera));
        mTabLayout.addTab(mTabLayout.newTab().setText(EVPRecorder));

        // Both branches use GRAVITY_FILL; only tablets and landscape phones also get MODE_FIXED,
        // so every tab gets an equal share of the width.
        if (!isTabletDevice && Utils.getCurrentOrientation(this).equals(Utils.CurrentOrientation.Portrait)){
            mTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        } else {
            mTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
            mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        }

        // apply calligraphy font to tabs
        ViewGroup vg = (ViewGroup) mTabLayout.getChildAt(0);
        // Relies on the TabLayout's first child being the strip of tab views, each holding its
        // title TextView. It must run after the addTab calls, because only then do the tab views
        // exist; every TextView found gets the slab font.
        int tabsCount = vg.getChildCount();
        for (int j = 0; j < tabsCount; j++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            int tabChildsCount = vgTab.getChildCount();
            for (int i = 0; i < tabChildsCount; i++) {
                View tabViewChild = vgTab.getChildAt(i);
                if (tabViewChild instanceof TextView) {
                    CalligraphyUtils.applyFontToTextView(this, (TextView) tabViewChild, "fonts/KlinicSlabBold.otf");
                }
            }
        }

        final ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
        // The paging block acts on the pager on screen.
        mViewPager = (CustomViewPager) viewPager;
        // The tab count (5) sets the page count, and the project id and name are handed to the
        // pages so they load this investigation's data.
        final PagerAdapter adapter = new PagerAdapter(
                getSupportFragmentManager(), mTabLayout.getTabCount(), mProjectIdentifier, mProjectName);
        viewPager.setAdapter(adapter);
        // A limit of 5 keeps all of the other four pages alive, so a page's state survives
        // switching tabs.
        viewPager.setOffscreenPageLimit(5);
        // Together with the tab listener below this keeps both sides in step: swiping moves the
        // tab indicator, and tapping a tab moves the pager.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout));

        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        new FileManager().getImageDirForProject(mProjectName);

        Button helpButton = (Button) findViewById(R.id.help_button);
        helpButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Chooses the help screen from the page showing when the button is tapped, using
                // the same 0 to 4 order as the tabs; any other position starts nothing.
                final int currentPosition = viewPager.getCurrentItem();

                    Intent intent  = null;
                    switch (currentPosition) {
                        case 0: {
                            intent = new Intent(ToolsActivity.this, EvidenceHelpActivity.class);
                            ToolsActivity.this.startActivity(intent);
                            break;
                        }

                        case 1: {
                            intent = new Intent(ToolsActivity.this, JournalHelpActivity.class);
                            ToolsActivity.this.startActivity(intent);
                            break;
                        }

                        case 2: {
                            intent = new Intent(ToolsActivity.this, EMFHelpActivity.class);
                            ToolsActivity.this.startActivity(intent);
                            break;
                        }

                        case 3: {
                            intent = new Intent(ToolsActivity.this, CameraHelpActivity.class);
                            ToolsActivity.this.startActivity(intent);
                            break;
                        }

                        case 4: {
                            intent = new Intent(ToolsActivity.this, EVPHelpActivity.class);
                            ToolsActivity.this.startActivity(intent);
                            break;
                        }
                    }

            }

            });
        }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        boolean isTabletDevice = Utils.IsTablet(this);
        // Only the tab gravity and mode are reapplied here; the tab titles chosen in onCreate keep
        // their long or short form until the activity is recreated.
        if (!isTabletDevice && Utils.getCurrentOrientation(this).equals(Utils.CurrentOrientation.Portrait)){
            mTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        } else {
            mTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
            mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        }
    }

    /**
     * The dialog confirmed the action, and the journal id is forwarded over EventBus so the
     * subscribed journal code performs the discard; onJournalDelete and onCloseNotes forward in
     * the same way.
     */
    @Override
    public void onJournalDiscard(long journalId)
    {
        EventBus.getDefault().post(new OnDiscardJournalEvent(journalId));
    }

    @Override
    public void onJournalDelete(long journalId)
    {
        EventBus.getDefault().post(new OnDeleteJournalEvent(journalId));
    }

    @Override
    public void onCloseNotes()
    {
        EventBus.getDefault().post(new OnCloseNotesEvent());
    }

    /**
     * Shown through the support fragment manager; the user's answer comes back through
     * onCloseInvestigation.
     */
    private void ShowCloseInvestigationDialog() {
        InvestigationCloseDialogFragment investigationCloseDialog = new InvestigationCloseDialogFragment();
        investigationCloseDialog.show(getSupportFragmentManager(), "tag");
    }

    /**
     * Starts HomeActivity, then calls the superclass back handling instead of this class's
     * override, so the editing and overlay checks in onBackPressed are not applied on the way out.
     */
    @Override
    public void onCloseInvestigation()
    {
        // Close this and take back to home activity
        Intent myIntent = new Intent(this, HomeActivity.class);
        startActivity(myIntent);
        super.onBackPressed();
    }

    //Burst Camera View
    public void onStartBurstCameraClick(View view)
    {
        // Each camera screen gets the same two extras as this activity, so it saves captures under
        // the same project; the single-shot and EMF cameras below do the same.
        Intent camIntent = new Intent(this, BurstCameraActivity.class);
        camIntent.putExtra("project_name", mProjectName);
        camIntent.putExtra("project_identifer", mProjectIdentifier);
        startActivity(camIntent);
    }

    //Single Camera View
    public void onStartSingleCameraClick(View view)
    {
        Intent camIntent = new Intent(this, SingleShotCameraActivity.class);
        camIntent.putExtra("project_name", mProjectName);
        camIntent.putExtra("project_identifer", mProjectIdentifier);
        startActivity(camIntent);
    }

    // EMF Camera View
    public void onStartEmpCameraClick(View view)
    {
        Intent camIntent = new Intent(this, EmfCameraActivity.class);
        camIntent.putExtra("project_name", mProjectName);
        camIntent.putExtra("project_identifer", mProjectIdentifier);
        startActivity(camIntent);
    }

    // Evidence Gallery View
    public void onDisplayGalleryClick(View view){
        // The gallery opens only when FileManager reports image files for this project name;
        // otherwise a toast explains why nothing happened.
        boolean isGalleryImages = mFileManager.checkGalleryImageFilesExist(mProjectName);
        if (isGalleryImages)
        {
            Intent intent = new Intent(this, GridGalleryActivity.class);
            intent.putExtra("project_name", mProjectName);
            intent.putExtra("project_identifer", mProjectIdentifier);
            startActivity(intent);
        }
        else
        {
            ToastShowLongMessage(getString(R.string.gallery_open_error));
        }
    }

    public void openEvidence(View view)
    {
        // Only one evidence overlay may start at a time. The success paths leave the flag set
        // until the player fragment calls onFragmentLoaded or the image screen pauses this
        // activity; the three failure paths clear it straight away.
        if (!mIsFragmentLoading)
        {
            mIsFragmentLoading = true;
            // The tapped view's direct parent is the list row that holds the hidden evidence_name,
            // evidence_id and evidence_file_path TextViews.
            View parent = (View) view.getParent();
            String fileName = "";

            if (parent != null) {
                // Get the file location
                _filePath = getEvidenceFilePath(view);
                // Get the file name
                TextView fileNameTextView = (TextView) parent.findViewById(R.id.evidence_name);
                if (fileNameTextView != null)
                {
                    fileName = fileNameTextView.getText().toString();
                }
            }
            // An empty path means getEvidenceFilePath found no path view. The toast is shown and
            // the flag is released, so the user can tap again.
            if (_filePath != null && !_filePath.isEmpty())
            {
                FileManager fm = new FileManager();
                boolean fileExists = fm.checkFileExsists(_filePath);

                if (fileExists)
                {
                    // Get the id
                    TextView evidenceIdTv = (TextView) parent.findViewById(R.id.evidence_id);
                    String evidenceId = evidenceIdTv.getText().toString();

                    Bundle bundle = new Bundle();
                    bundle.putString("evidence_name", fileName);
                    bundle.putString("evidence_file_path", _filePath);
                    bundle.putString("project_identifer", mProjectIdentifier);
                    bundle.putString("project_name", mProjectName);
                    bundle.putString("evidence_id", evidenceId);
                    // Overlays go through the framework FragmentManager, while the pager uses the
                    // support one; any lookup of fragment_container, as in onBackPressed, must use
                    // this same framework manager. The image branch never commits the transaction
                    // begun here.
                    FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                    // The extension is the text after the last dot: "evp/a.b.wav" gives "wav". A
                    // path with no dot gives lastIndexOf -1, so the whole path becomes the
                    // "extension" and the file is treated as audio.
                    String extension = _filePath.substring(_filePath.lastIndexOf(".") + 1);

                    if (extension.equals(getString(R.string.extension_jpeg)))
                    {
                        Intent intent = new Intent(this, EvidenceImageActivity.class);
                        intent.putExtra("evidence_file_path", _filePath);
                        startActivity(intent);
                    }
                    else
                    {
                        // Any file that is not a JPEG is treated as audio. If FileManager finds no
                        // playable duration, a "no data" toast replaces the player.
                        boolean hasDuration = fm.checkAudioDuration(this, _filePath);

                        if (hasDuration) {
                            MiniAudioPlayerFragment miniAudioPlayerFragment = new MiniAudioPlayerFragment();
                            miniAudioPlayerFragment.setArguments(bundle);
                            fragmentTransaction.setCustomAnimations(R.anim.pop_up, R.anim.pop_up);
                            // replace rather than add, so a player opened here takes the place of
                            // whatever overlay is already in the container.
                            fragmentTransaction.replace(R.id.fragment_container, miniAudioPlayerFragment).commit();
                        } else {
                            ToastShowLongMessage(getString(R.string.error_file_no_data));
                            mIsFragmentLoading = false;
                        }
                    }
                } else {

                    ToastShowLongMessage(getString(R.string.error_file_does_not_exist));
                    mIsFragmentLoading = false;

                }
            } else {
                ToastShowLongMessage(getString(R.string.error_could_not_find_file_path));
                mIsFragmentLoading = false;
            }
        }
    }

    public void onNotesButtonClicked(View view){
        if (!mIsFragmentLoading){
            mIsFragmentLoading = true;
            // The notes button sits one level deeper than the open button, so the grandparent is
            // the row holding evidence_id. parseLong throws NumberFormatException if that text is
            // not a whole number.
            View parent = (View) view.getParent().getParent();
            TextView evidenceItemId = (TextView) parent.findViewById(R.id.evidence_id);
            String notesText = mRepository.getEvidenceHeaderNotes(Long.parseLong(evidenceItemId.getText().toString()));

            String text = "";
            // A null result from the repository becomes "", so NotesViewerFragment always receives
            // a string.
            if (notesText != null) text = notesText;

            Bundle bundle = new Bundle();
            bundle.putString("notes", text);
            bundle.putString("evidence_id", evidenceItemId.getText().toString());

            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.pop_up, R.anim.pop_up);
            NotesViewerFragment notesViewerFragment = new NotesViewerFragment();
            notesViewerFragment.setArguments(bundle);
            // add stacks the notes viewer on top of any existing overlay. The flag stays set until
            // the fragment reports back through a callback.
            fragmentTransaction.add(R.id.fragment_container, notesViewerFragment).commit();
       }
    }

    public void deleteEvidence(final View view)
    {
       ShowDeleteAlertDialog(view);
    }

    /**
     * The dialog has no title and cannot be cancelled, so only its two buttons close it. The
     * transparent window lets the custom layout's own background show.
     */
    private void ShowDeleteAlertDialog(View evidenceItemView)
    {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        final View dialogView = getLayoutInflater().inflate(R.layout.alert_dialog_yes_no, null);
        dialogBuilder.setView(dialogView);
        // Set the message text
        TextView alertDialogTextView = (TextView) dialogView.findViewById(R.id.message_text);
        alertDialogTextView.setText(R.string.delete_entry);
        // Buttons
        final Button okBtn = (Button) dialogView.findViewById(R.id.yes_no_ok_btn);
        Button cancelBtn = (Button) dialogView.findViewById(R.id.yes_no_cancel_btn);
        final AppCompatDialog deleteAlert = dialogBuilder.create();


        okBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                deleteAlert.dismiss();
                // attempt to delete the evidence
                evidenceDeletionConfirmed(evidenceItemView);
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                deleteAlert.dismiss();
            }
        });

        deleteAlert.requestWindowFeature(Window.FEATURE_NO_TITLE);
        deleteAlert.setCancelable(false);
        deleteAlert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        deleteAlert.show();
    }

    /**
     * The repository row is removed before the file. The reload event is posted only when
     * FileManager reports that the file was deleted; otherwise an error toast appears and the list
     * is not reloaded.
     */
    private void evidenceDeletionConfirmed(View view){
        View parent = (View) view.getParent();
        if (parent != null) {
            // Get the file location
            TextView filePathTextView = (TextView) parent.findViewById(R.id.evidence_file_path);

            TextView idTextView = (TextView) parent.findViewById(R.id.evidence_id);

            String filePath = filePathTextView.getText().toString();
            String id = idTextView.getText().toString();
            mRepository.deleteEvidence(id);

            FileManager fm = new FileManager();
            boolean deletionSuccess = fm.deleteFile(filePath);
            if (deletionSuccess){
                // The true argument goes to the evidence list's subscribers, which reload the
                // evidence list.
                EventBus.getDefault().post(new MessageLoadEvidenceEvent(true));
                ToastShowShortMessage(getString(R.string.deletetion_confirmed));

            }
            else {
                ToastShowShortMessage("Error deleting file");
            }
        }
    }

    // Facebook sharing
    public void shareEvidenceFacebook(final View view) {

        //check if facebook is installed
        boolean installed = facebookInstalledOrNot("com.facebook.katana");

        // The check is done by package name through facebookInstalledOrNot; without the app no
        // connectivity check or share starts.
        if (!installed) {
            ToastShowLongMessage("To use this feature you need to install the Android Facebook application");
            ToastShowLongMessage("To use this feature you need to install the Android Facebook application");
        }
        else
        {
            // The flag is only tested here; shareEvidenceFacebookExecute sets it once the check
            // has passed. mActiveClickedView is stored only inside this gate.
            if (!mIsFragmentLoading)
            {
                ToastShowShortMessage(getString(R.string.initializing_facebook_share));
                mActiveClickedView = view;
                CheckConnectivity checkConnectivity = new CheckConnectivity(ShareType.Facebook);
                checkConnectivity.execute();
            }

        }
    }

    /**
     * Runs on the UI thread from handler message 1. It loads the tapped image scaled down, turns
     * it upright using its EXIF orientation and hands it to the Facebook share dialog.
     */
    public void shareEvidenceFacebookExecute(){

        mIsFragmentLoading = true;
        View parent = (View) mActiveClickedView.getParent();
        // Get the file location
        TextView filePathTextView = (TextView) parent.findViewById(R.id.evidence_file_path);
        String filePath = filePathTextView.getText().toString();
        if (parent != null) {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // inSampleSize 4 divides each dimension by four, so a 4000 by 3000 photo decodes as
            // 1000 by 750, one sixteenth of the pixels.
            opts.inSampleSize = 4;
            Bitmap image = BitmapFactory.decodeFile(filePath, opts);

            // check if orientation is ok
            BitmapManager bm   = new BitmapManager(image);
            int orientation =0;

            // If the EXIF data cannot be read, orientation stays 0 and the image is still shared
            // after a toast.
            try {
                orientation = bm.getImageOrientation(filePath);
            } catch (IOException e) {
                ToastShowLongMessage(getResources().getString(R.string.exif_error));
            }

            Bitmap rotatedBitmap =  bm.rotateImage(orientation);

            facebookPublish(rotatedBitmap);
        }
    }

    //check if facebook is installed
    private boolean facebookInstalledOrNot(String packageName) {
        PackageManager pm = getPackageManager();
        boolean app_installed;
        // getPackageInfo throws NameNotFoundException when the package is absent, so reaching the
        // next line means the package is installed.
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        }
        catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    public void facebookPublish(Bitmap rotatedBitmap){

        SharePhoto photo = new SharePhoto.Builder()
                .setBitmap(rotatedBitmap)
                .build();

        SharePhotoContent content = new SharePhotoContent.Builder()
                .addPhoto(photo)
                .build();

        // The flag is cleared straight after the dialog is shown rather than when sharing ends, so
        // new taps are accepted while the Facebook dialog is open.
        ShareDialog.show(this, content);
        mIsFragmentLoading = false;
    }

    //Twitter methods
    public void shareEvidenceTwitter(final View view)
    {
        // Unlike the Facebook path, the view is stored before the gate, so a blocked tap still
        // replaces the remembered item.
        mActiveClickedView = view;
        if(!mIsFragmentLoading)
        {
            ToastShowShortMessage(getString(R.string.initializing_twitter_share));
            CheckConnectivity checkConnectivity = new CheckConnectivity(ShareType.Twitter);
            checkConnectivity.execute();
        }
    }

    public void shareEvidenceTwitterExecute() {

        // Login state lives in the "sample_twitter_pref" file. A logged-in user goes straight to
        // the share panel; otherwise the code tries to finish a login from the launching intent
        // and then starts a new OAuth request.
        mSharedPreferences = getSharedPreferences("sample_twitter_pref", MODE_PRIVATE);
        boolean isLoggedIn = mSharedPreferences.getBoolean("is_twitter_loggedin", false);
        if (!isLoggedIn)
        {
            _filePath = getEvidenceFilePath(mActiveClickedView);
            initTwitterConfigs();
            // permitAll lifts the thread policy, so the token exchange and showUser network calls
            // below can run on the UI thread without the network-on-main-thread check stopping
            // them.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                    .permitAll().build();
            StrictMode.setThreadPolicy(policy);

            // The launching intent's data is checked for a URI beginning with the callback URL; if
            // present, its query parameter named by oAuthVerifier supplies the verifier for the
            // stored requestToken.
            Uri uri = getIntent().getData();
            if (uri != null && uri.toString().startsWith(callbackUrl)) {
                String verifier = uri.getQueryParameter(oAuthVerifier);

                try {
                    AccessToken accessToken = twitter.getOAuthAccessToken(requestToken, verifier);
                    long userID = accessToken.getUserId();
                    final User user = twitter.showUser(userID);
                    String username = user.getName();
                    saveTwitterInfo(accessToken);

                } catch (Exception e) {
                    ToastShowShortMessage("Was Unable to Login to Twitter");
                }
            }
        }
        // isLoggedIn is the value read at the start, so a login completed just above in this call
        // still leads to the else branch.
        if(isLoggedIn)
        {
            postToTwitter(mActiveClickedView);
        }
        else
        {
            // The request token is fetched on AsyncTask's background executor. A new Twitter
            // instance built from the consumer key and secret replaces the static one, and
            // twitterIntent is then called from that background thread. A TwitterException is only
            // printed, so the user gets no message.
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {

                    ConfigurationBuilder builder = new ConfigurationBuilder();
                    builder.setOAuthConsumerKey(consumerKey);
                    builder.setOAuthConsumerSecret(consumerSecret);

                    twitter4j.conf.Configuration configuration = builder.build();

                    TwitterFactory factory = new TwitterFactory(configuration);
                    twitter = factory.getInstance();

                    try {
                        requestToken = twitter.getOAuthRequestToken(callbackUrl);
                        twitterIntent();
                    } catch (TwitterException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    private void postToTwitter(View view){

        _filePath = getEvidenceFilePath(view);
        // Loads the consumer settings in case this is the first Twitter use in this instance, even
        // though only the stored access tokens are passed on.
        initTwitterConfigs();

        // getEvidenceFilePath returns "" rather than null when it finds no path, so isEmpty is
        // enough here.
        if (_filePath.isEmpty())
        {
            ToastShowLongMessage(getString(R.string.error_could_not_find_file_path));
        }
        else
        {
            mSharedPreferences = getSharedPreferences("sample_twitter_pref", MODE_PRIVATE);
            // The tokens saved by saveTwitterInfo are read with "" defaults and passed to
            // TwitterShareDialogFragment, which does the posting.
            String accessToken = mSharedPreferences.getString("oauth_token", "");
            String accessTokenSecret = mSharedPreferences.getString("oauth_token_secret", "");

            // Create the new fragment bundle
            Bundle bundle = new Bundle();
            bundle.putString("access_token",accessToken );
            bundle.putString("access_token_secret", accessTokenSecret);
            bundle.putString("evidence_file_path",_filePath);

            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.pop_up, R.anim.pop_up);
            TwitterShareDialogFragment twitterShareDialogFragment = new TwitterShareDialogFragment();
            twitterShareDialogFragment.setArguments(bundle);
            fragmentTransaction.add(R.id.fragment_container, twitterShareDialogFragment).commit();
        }
    }

    /**
     * Called from onActivityResult after a login, with the path remembered before leaving for the
     * web view. runOnUiThread runs the block at once when already on the UI thread.
     */
    private void postToTwitter(String filePath)
    {
        _filePath = filePath;

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (_filePath.isEmpty())
                {
                    ToastShowLongMessage(getString(R.string.error_could_not_find_file_path));
                }
                else
                {
                    mSharedPreferences = getSharedPreferences("sample_twitter_pref", MODE_PRIVATE);
                    String accessToken = mSharedPreferences.getString("oauth_token", "");
                    String accessTokenSecret = mSharedPreferences.getString("oauth_token_secret", "");

                    // Create the new fragment bundle
                    Bundle bundle = new Bundle();
                    bundle.putString("access_token",accessToken );
                    bundle.putString("access_token_secret", accessTokenSecret);
                    bundle.putString("evidence_file_path",_filePath);

                    FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                    fragmentTransaction.setCustomAnimations(R.anim.pop_up, R.anim.pop_up);
                    TwitterShareDialogFragment twitterShareDialogFragment = new TwitterShareDialogFragment();
                    twitterShareDialogFragment.setArguments(bundle);
                    fragmentTransaction.add(R.id.fragment_container, twitterShareDialogFragment).commit();

                }
            }
        });
    }

    /**
     * The request code must match the check in onActivityResult.
     */
    public void twitterIntent()
    {
        Intent intent = new Intent(this, WebViewActivity.class);
        // requestToken must already hold a token from getOAuthRequestToken; its authentication URL
        // is the page the web view loads.
        intent.putExtra(WebViewActivity.EXTRA_URL, requestToken.getAuthenticationURL());

        startActivityForResult(intent, Constants.TWITTER_WEBVIEW_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only the Twitter web-view result is handled, and super.onActivityResult is called only
        // for that request code; results with other codes stop here.
        if (requestCode == Constants.TWITTER_WEBVIEW_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // The verifier extra, under the key held in oAuthVerifier, is exchanged with the
                // static requestToken for an access token. The token is saved and the remembered
                // file is then shown in the share panel. Any failure is only logged.
                String verifier=data.getExtras().getString(oAuthVerifier);
                try {
                    AccessToken accessToken =twitter.getOAuthAccessToken(requestToken,verifier);
                    saveTwitterInfo(accessToken);
                    ToastShowShortMessage(getString(R.string.login_success));
                    postToTwitter(_filePath);

                }
                catch (Exception e)
                {
                    Log.e("Twitter Login Failed", e.getMessage());
                }
            }
            else if (resultCode == Activity.RESULT_CANCELED) {
                // Cancelling the login brings the tabs back and, through showTabs, clears
                // mIsFragmentLoading.
                showTabs();
            }

            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * showUser is a network call made only to store the display name. If it throws, nothing is
     * saved, the user stays logged out and the exception goes on to the caller.
     */
    private void saveTwitterInfo(AccessToken accessToken) throws TwitterException {

        long userID = accessToken.getUserId();

        try {
            User user = twitter.showUser(userID);
            String username = user.getName();
            accessToken.getToken();

            // mSharedPreferences is the static field set by shareEvidenceTwitterExecute before any
            // path reaches here. commit writes synchronously, so the tokens and the logged-in flag
            // are stored before postToTwitter reads them.
            SharedPreferences.Editor editor = mSharedPreferences.edit();
            editor.putString("oauth_token", accessToken.getToken());
            editor.putString("oauth_token_secret", accessToken.getTokenSecret());
            editor.putBoolean("is_twitter_loggedin",true);
            editor.putString("twitter_user_name", username);
            editor.commit();

        } catch (TwitterException e) {
            e.printStackTrace();
            throw e;
        }
    }

    // load the twitter settings from resources
    private void initTwitterConfigs() {
        // only load them once
        if (consumerSecret == null) {
            // The null test on consumerSecret stands for all four values, because they are always
            // assigned together. They are instance fields, so a recreated activity loads them
            // again.
            consumerKey = getString(R.string.twitter_consumer_key);
            consumerSecret = getString(R.string.twitter_consumer_secret);
            callbackUrl = getString(R.string.twitter_callback);
            oAuthVerifier = getString(R.string.twitter_oauth_verifier);
        }
    }

    public void onFavouritesButtonClicked(View view) {
        // Parent of the parent view
        View parent = (View) view.getParent().getParent();

        TextView idTextView = (TextView) parent.findViewById(R.id.evidence_id);
        String id = idTextView.getText().toString();
        // The repository toggles the flag and returns the new state as text; "0" means no longer a
        // favourite, and any other value shows the filled star.
        String favouritedState = mRepository.updadeEvidenceHeaderFavourite(Long.valueOf(id));
        ImageButton favouriteButton = (ImageButton) parent.findViewById(R.id.favourites_button);
        if ("0".equals(favouritedState)){
            favouriteButton.setImageResource(R.drawable.ic_action_star_0);
            // When the last favourite is removed, the project's sort falls back to newest first
            // and the activity restarts with the same intent and extras. For example, unstarring
            // the only starred item reloads every tab in that order.
            if (!mRepository.isAnyEvidenceFavourited(mProjectIdentifier)){
                mRepository.updateProjectSortByEvidenceState(mProjectIdentifier, Constants.EVIDENCE_SORT_BY_NEWEST_DATE_FIRST);
                ToastShowShortMessage(getString(R.string.sorted_by_all));
                finish();
                startActivity(getIntent());
            }
        } else {
            favouriteButton.setImageResource(R.drawable.ic_action_star_10);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {

            case android.R.id.home:

                // The Up button never navigates by itself; it only asks for confirmation, and
                // returning false leaves the event unconsumed.
                ShowCloseInvestigationDialog();
                return false;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public void sendEmail(View view)
    {
        // Follows the same pattern as the Twitter share: the item is remembered, the connection is
        // checked, and message 3 leads to executeSendEmail.
        mActiveClickedView = view;

        if (!mIsFragmentLoading)
        {
            ToastShowShortMessage(getString(R.string.initializing_share));
            CheckConnectivity checkConnectivity = new CheckConnectivity(ShareType.Sharer);
            checkConnectivity.execute();
        }
    }

    public void executeSendEmail()
    {
        // The path TextView is looked up on the UI thread, and only its text is read inside the
        // background runnable. The flag stays set until the chooser covers this screen and onPause
        // clears it.
        mIsFragmentLoading = true;
        View parent = (View)mActiveClickedView.getParent();
        // Get the file location
        final TextView filePathTextView = (TextView) parent.findViewById(R.id.evidence_file_path);

        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {

                if (filePathTextView != null) {
                    String filePath  = filePathTextView.getText().toString();

                    File file = new File(filePath);

                    if (file != null)
                    {
                        Uri fileUri = Uri.fromFile(file);

                        Intent shareIntent = new Intent(Intent.ACTION_SEND);

                        String extension = filePath.substring(filePath.lastIndexOf(".") + 1);

                        if (extension.equals(getString(R.string.extension_jpeg))){
                            shareIntent.setType("image/*");
                        }
                        else
                        {
                            shareIntent.setType("audio/*");
                        }

                        shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
                        ToolsActivity.this.startActivity(Intent.createChooser(shareIntent, "Email:"));
                    }
                    else
                    {
                        ToastShowLongMessage("Could not find  file it may have been moved or deleted");
                    }
                }
                else
                {
                    ToastShowLongMessage("Could not find filepath");
                }
            }
        });
    }

    /**
     * The offline dialog has a single OK button and cannot be cancelled, so only that button
     * closes it; it is reached only through handler message 0.
     */
    private void showNoConnectivityAlertDialog()
    {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        final View dialogView = getLayoutInflater().inflate(R.layout.alert_dialog_error, null);
        dialogBuilder.setView(dialogView);

        // Set the message text
        TextView alertDialogTextView = (TextView) dialogView.findViewById(R.id.message_text);
        alertDialogTextView.setText(R.string.no_connectivity);
        // Buttons
        final Button okBtn = (Button) dialogView.findViewById(R.id.error_dialog_ok_btn);
        final AppCompatDialog errorAlert = dialogBuilder.create();
        errorAlert.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        okBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                errorAlert.dismiss();
            }
        });


        errorAlert.setCancelable(false);
        errorAlert.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing the gate on resume and on pause keeps a flow that opened another screen, such
        // as the image viewer, a camera, a chooser or the login web view, from blocking taps after
        // the user returns.
        mIsFragmentLoading = false;

    }

    @Override
    public void onPause()
    {
        super.onPause();
        mIsFragmentLoading = false;

    }


    @Override
    public void onStop() {
        super.onStop();
        // Torch cleanup runs on every stop, including when a camera, gallery or share screen
        // covers this one.
        removeTorchInstance();
    }

    public String getEvidenceFilePath(View view){

        View parent = (View) view.getParent();
        // Reset first, so a missing parent or path view yields "" instead of an older path; the
        // result is never null, and it also updates the shared _filePath field.
        _filePath = "";
        if (parent != null) {
            // Get the file location
            TextView filePathTextView = (TextView) parent.findViewById(R.id.evidence_file_path);
            if (filePathTextView != null)
            {
                _filePath = filePathTextView.getText().toString();
            }
        }
        return _filePath;
    }

    public void onViewJournalItem(View v) {
        // The journal row is the grandparent RelativeLayout, and the cast throws
        // ClassCastException if the layout differs. The journal fragment receiving the event does
        // the actual work, and the edit and delete handlers below follow the same path.
        RelativeLayout viewParent = (RelativeLayout)  v.getParent().getParent();
        EventBus.getDefault().post(new OnViewJournalEvent(viewParent));
    }

    public void onJournalItemDeleteClick(View v)
    {
        RelativeLayout viewParent = (RelativeLayout)  v.getParent().getParent();
        TextView entryId = (TextView) viewParent.findViewById(R.id.entry_id);
        String activeEntryId = entryId.getText().toString();
        EventBus.getDefault().post(new MessageDeleteJournalEntryEvent(activeEntryId));
    }

    public void onJournalItemEditClick(View v) {
        RelativeLayout viewParent = (RelativeLayout) v.getParent().getParent();
        EventBus.getDefault().post(new MessageEditJournalEntryEvent(viewParent));
    }

    public void onJournalAudioRecorderClick(View v){
        // The soft keyboard is closed first so it does not cover the player or recorder that opens
        // next.
        EventBus.getDefault().post(new CloseSoftKeyboardEvent());
        // Get the journal id
        View viewParent = (View)v.getParent().getParent();
        TextView entryIdTv = (TextView) viewParent.findViewById(R.id.entry_id);
        String journalId = entryIdTv.getText().toString();
        JournalEntry journalEntry = mRepository.getJournalEntry(Long.valueOf(journalId));

        // The branches depend on whether audio exists and on the entry state. Saved audio in a
        // state other than EDITING or INACTIVE is played. Saved audio in EDITING or INACTIVE shows
        // the overwrite warning first. No audio in EDITING or INACTIVE records at once. No audio
        // in any other state does nothing.
        if (journalEntry.journalAudioFilePathSet && !journalEntry.entryState.equals("EDITING") && !journalEntry.entryState.equals("INACTIVE"))
        {
            // play saved audio
            String audioFilePath =  journalEntry.journalAudioFilePath;
            String audioTitle;

            // Untitled entries are labelled "Journal Audio" in the player.
            if (journalEntry.titleSet){
                audioTitle = journalEntry.title;
            }
            else {
                audioTitle = "Journal Audio";
            }

            Bundle bundle = new Bundle();
            bundle.putString("evidence_name", audioTitle);
            bundle.putString("evidence_file_path", audioFilePath);
            bundle.putString("project_identifer", mProjectIdentifier);
            bundle.putString("project_name", mProjectName);

            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.pop_up, R.anim.pop_up);
            MiniAudioPlayerFragment miniAudioPlayerFragment = new MiniAudioPlayerFragment();
            miniAudioPlayerFragment.setArguments(bundle);
            // The journal player reuses MiniAudioPlayerFragment with the same bundle keys as
            // evidence playback, except that it has no evidence_id.
            fragmentTransaction.replace(R.id.fragment_container, miniAudioPlayerFragment).commit();
        }
        else if (journalEntry.journalAudioFilePathSet && journalEntry.entryState.equals("EDITING"))
        {
             // display warning that any previous recordings will be overwritten
            journalRecordingWarningDialog(journalId);
        }
        else if (!journalEntry.journalAudioFilePathSet && journalEntry.entryState.equals("EDITING") )
        {
            // called on the active edit entry
            // record new audio
            recordNewJournalAudio(journalId);
        }
        else if (journalEntry.journalAudioFilePathSet && journalEntry.entryState.equals("INACTIVE") )
        {
            // display warning that any previous recordings will be overwritten
            journalRecordingWarningDialog(journalId);
        }
        else if (!journalEntry.journalAudioFilePathSet && journalEntry.entryState.equals("INACTIVE") )
        {
            // record new audio
            recordNewJournalAudio(journalId);
        }
    }

    private void journalRecordingWarningDialog(final String journalId)
    {
        // Uses the framework AlertDialog rather than the support one used elsewhere. Because it
        // cannot be cancelled, recording starts only after OK is pressed.
        android.app.AlertDialog.Builder dialogBuilder = new android.app.AlertDialog.Builder(this);
        final View dialogView = getLayoutInflater().inflate(R.layout.alert_dialog_yes_no, null);
        dialogBuilder.setView(dialogView);

        // Set the message text
        TextView alertDialogTextView = (TextView) dialogView.findViewById(R.id.message_text);
        alertDialogTextView.setText("Any previous recordings for this journal entry will be overwritten if you record and save new audio");
        // Buttons
        final Button okBtn = (Button) dialogView.findViewById(R.id.yes_no_ok_btn);
        Button cancelBtn = (Button) dialogView.findViewById(R.id.yes_no_cancel_btn);
        final android.app.AlertDialog deleteAlert = dialogBuilder.create();
        deleteAlert.getWindow().setBackgroundDrawableResource(android.R.color.transparent);


        okBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                deleteAlert.dismiss();
                recordNewJournalAudio(journalId);
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                deleteAlert.dismiss();
            }
        });


        deleteAlert.setCancelable(false);
        deleteAlert.show();
   }

    /**
     * replace clears any player or other overlay before the recorder opens. The fragment receives
     * the project and journal ids to know where to save, and onCloseJournalAudioFragment is called
     * when it is done.
     */
    public void recordNewJournalAudio(String journalId){
        // Pass the project id to the fragment
        Bundle bundle = new Bundle();
        bundle.putString("project_identifer", mProjectIdentifier);
        bundle.putString("journal_id", journalId);
        bundle.putString("project_name", mProjectName);

        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.pop_up, R.anim.pop_up);
        JournalAudioRecorderFragment journalAudioRecorderFragment = new JournalAudioRecorderFragment();
        journalAudioRecorderFragment.setArguments(bundle);
        fragmentTransaction.replace(R.id.fragment_container, journalAudioRecorderFragment).commit();
    }

    @Override
    public void onFragmentLoaded() {
        // The overlay fragment calls this once it is shown, which lets the next overlay or share
        // start.
        mIsFragmentLoading = false;
    }

    @Override
    public void onHidePagerTabs() {
        hideTabs();
    }

    @Override
    public void onShowPagerTabs() {
        showTabs();
    }

    @Override
    public void onCloseFragment() {
        // Closing an overlay brings back the tabs hidden while it was open.
        showTabs();
    }

    private void hideTabs() {
        mIsFragmentLoading = false;
        TabLayout tabs = (TabLayout) findViewById(R.id.tab_layout);
        // The strip slides down by its own height and fades over 300 ms, but GONE is applied at
        // once and the taps are disabled, so the strip stops taking input immediately.
        tabs.animate().translationY(tabs.getHeight()).alpha(0.0f).setDuration(300);
        disableTabs();
        tabs.setVisibility(View.GONE);
    }

    public void showTabs() {
        mIsFragmentLoading = false;
        // The reverse of hideTabs: the strip slides and fades back in, is made visible, and its
        // tabs accept taps again; the loading flag is also cleared.
        TabLayout tabs = (TabLayout) findViewById(R.id.tab_layout);
        tabs.animate().translationY(0).alpha(1.0f).setDuration(300);
        tabs.setVisibility(View.VISIBLE);
        enableTabs();
    }

    @Override
    public void onCloseJournalAudioFragment()
    {
      // The recorder closing is announced on EventBus as a JournalAudioSavedEvent for the journal
      // code to refresh.
      EventBus.getDefault().post(new JournalAudioSavedEvent());
    }

    @Override
    public void onBlockPaging() {
        // Blocks swiping through allowPaging and tapping through disableTabs; onAllowPaging undoes
        // both.
        mViewPager.allowPaging(false);
        disableTabs();
    }

    @Override
    public void onAllowPaging() {
        mViewPager.allowPaging(true);
        enableTabs();
    }

    @Override
    public void onStartEditingJournal() {
        // Here we disable access to the tabs
        editingJournal = true;
        // Only tab taps are disabled here; swiping is controlled separately through onBlockPaging
        // and onAllowPaging.
        disableTabs();
    }

    @Override
    public void onStopEditingJournal() {
        // Here we enable access to the tabs
        editingJournal = false;
        enableTabs();
    }

    private void disableTabs(){
        // Assumes the TabLayout's first child is a LinearLayout holding one view per tab; turning
        // off each tab's clickable flag makes taps on it do nothing.
        LinearLayout tabStrip = ((LinearLayout)mTabLayout.getChildAt(0));
        tabStrip.setEnabled(false);
        for(int i = 0; i < tabStrip.getChildCount(); i++) {
            tabStrip.getChildAt(i).setClickable(false);
        }
    }

    private void enableTabs() {
        LinearLayout tabStrip = ((LinearLayout)mTabLayout.getChildAt(0));
        tabStrip.setEnabled(true);
        for(int i = 0; i < tabStrip.getChildCount(); i++) {
            tabStrip.getChildAt(i).setClickable(true);
        }
    }

    @Override
    public void onBackPressed() {
        Fragment activeEvidenceFragment = getFragmentManager().findFragmentById(R.id.fragment_container);

        // Order matters: a journal edit in progress blocks everything; otherwise an open overlay
        // is closed first; and only with nothing open is leaving the investigation offered.
        if (editingJournal)
        {
            ToastShowLongMessage("Finish editing by pressing the done button before attempting to exit");
        }
        else if (activeEvidenceFragment != null) {
            // Paging and the tabs are restored before the overlay is removed with the pop-down
            // animation; the posted event lets subscribers refresh after the overlay closes.
            onAllowPaging();
            onCloseFragment();
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.setCustomAnimations(R.anim.pop_down, R.anim.pop_down);
            ft.remove(getFragmentManager().findFragmentById(R.id.fragment_container)).commit();
            EventBus.getDefault().post(new OnCameraActivityResultEvent());
        } else {
            // Paging is re-enabled even though the confirmation dialog may keep the user on this
            // screen.
            onAllowPaging();
            ShowCloseInvestigationDialog();
        }
    }
}
