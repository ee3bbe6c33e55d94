/*
 * Drives the start screen, the tools screen and the feedback and help screens through real clicks,
 * touch events and dialog buttons under Robolectric. It checks the outcome in three places: the
 * database through ActiveAndroid Select queries and Repository, the intents recorded by the
 * activity shadows, and the files on disk. Each test saves its projects before building the
 * activity that lists them. The small helpers read project rows from the RecyclerView, fake a
 * finger swipe, and press buttons in the dialog fragment tagged "tag". mController and mTools are
 * set only by torchOn, and only the torch tests that call it read them.
 */
package com.elvalia.ghosthuntertools;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.activeandroid.query.Select;
import com.elvalia.ghosthuntertools.Activities.FeedbackActivity;
import com.elvalia.ghosthuntertools.Activities.HelpActivities.EMFHelpActivity;
import com.elvalia.ghosthuntertools.Activities.HomeActivity;
import com.elvalia.ghosthuntertools.Activities.ToolsActivity;
import com.elvalia.ghosthuntertools.DAO.Repository;
import com.elvalia.ghosthuntertools.Models.JournalEntry;
import com.elvalia.ghosthuntertools.Models.ProjectHeader;
import com.elvalia.ghosthuntertools.ReadWrite.FileManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The jobs of the start screen and the tools screen's toolbar: create, open, delete and close an
 * investigation, feedback, help and the torch.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeAndToolsTest {

    /** The tools screen of the torch tests. */
    private ActivityController<ToolsActivity> mController;
    /**
     * Set together with mController by torchOn; the other tests leave both null and build their
     * own activities.
     */
    private ToolsActivity mTools;

    @Test
    public void createsInvestigationFromTypedNameAndRefusesEmptyName() {
        // setup() takes the activity through create, start and resume, so its views are laid out
        // and clickable.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        EditText name = (EditText) home.findViewById(R.id.new_project_name);

        // A name of spaces only must count as empty: the toast appears and no ProjectHeader row is
        // written.
        name.setText("   ");
        home.findViewById(R.id.create_project_button).performClick();
        assertEquals(home.getString(R.string.home_name_required), ShadowToast.getTextOfLatestToast());
        assertEquals(0, new Select().from(ProjectHeader.class).execute().size());

        name.setText("Old Mill");
        home.findViewById(R.id.create_project_button).performClick();
        // Queued work is run before the table is queried, so the new row can be read.
        TestSupport.idle();
        ProjectHeader saved = new Select().from(ProjectHeader.class).executeSingle();
        assertEquals("Old Mill", saved.getProjectName());
        // After a successful create the name field is cleared and the new project becomes row 0 of
        // the list.
        assertEquals("", name.getText().toString());
        assertEquals("Old Mill", rowName(home, 0));
    }

    @Test
    public void tappingRowOpensToolsWithFiveTabs() {
        // The project is saved before HomeActivity is built so the list loads it on creation.
        String id = TestSupport.saveProject("Old Mill");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TestSupport.idle();

        row(home, 0).performClick();
        // The shadow records the intent instead of starting it; the test then builds ToolsActivity
        // from that same intent.
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(ToolsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("Old Mill", opened.getStringExtra("project_name"));
        // The extra key is spelled "project_identifer" exactly as the activity writes it; both the
        // key and the value must match.
        assertEquals(id, opened.getStringExtra("project_identifer"));
        // Opening a project also finishes the home screen.
        assertTrue(home.isFinishing());

        ToolsActivity tools = Robolectric.buildActivity(ToolsActivity.class, opened).setup().get();
        TabLayout tabs = (TabLayout) tools.findViewById(R.id.tab_layout);
        // The expected tab order; the help test relies on index 2 being EMF.
        String[] titles = {"Evidence", "Journal", "EMF", "Camera", "EVP"};
        assertEquals(titles.length, tabs.getTabCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], tabs.getTabAt(i).getText().toString());
        }
        // The toolbar title comes from the project_name extra passed by the home screen.
        assertEquals("Old Mill", tools.getSupportActionBar().getTitle());
    }

    @Test
    public void swipeAndYesDeletesProjectWithItsDataAndFiles() throws Exception {
        // A second project proves that deletion is limited to the swiped one and leaves the
        // other's row in place.
        String keptId = TestSupport.saveProject("Kept House");
        String id = TestSupport.saveProject("Old Mill");
        Repository repository = new Repository();
        File source = File.createTempFile("evp", ".tmp");
        // The temp file's path is passed as the audio source; the evidence row this creates gives
        // the file path that must disappear later.
        new FileManager().saveAudio(source.getPath(), "evp1", "Old Mill", "", id);
        String evidencePath = repository.loadAllEvidenceFromDatabase(id).get(0).filePath;
        repository.saveNewJournalEntryToDatabase(id);
        // An empty file placed in the project's image folder and registered as a gallery image, so
        // the delete must also remove a file that Repository knows about.
        String imagePath = new FileManager().getImageDirForProject("Old Mill") + "/shot.jpg";
        new FileOutputStream(imagePath).close();
        repository.saveImage("Old Mill", id, imagePath, System.currentTimeMillis());
        // Precondition: the evidence file exists before the swipe, so the later assertFalse proves
        // the delete removed it.
        assertTrue(new File(evidencePath).exists());

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TestSupport.idle();
        // Row 1 is expected to be "Old Mill", the second project saved; the swipe opens the yes/no
        // dialog.
        swipe(row(home, 1));
        clickDialogButton(home, R.id.yes_no_ok_btn);

        assertNull(new Select().from(ProjectHeader.class).where("project_identifer= ?", id).executeSingle());
        assertEquals(0, repository.loadAllEvidenceFromDatabase(id).size());
        assertEquals(0, new Select().from(JournalEntry.class).where("project_identifer= ?", id).execute().size());
        assertEquals(0, repository.getGalleryImages(id).size());
        assertFalse(new File(evidencePath).exists());
        assertFalse(new File(imagePath).exists());
        // the other investigation and its row stay
        assertNotNull(new Select().from(ProjectHeader.class).where("project_identifer= ?", keptId).executeSingle());
        // Only one adapter item remains, and row 0 now shows the kept project.
        assertEquals(1, ((RecyclerView) home.findViewById(R.id.project_list)).getAdapter().getItemCount());
        assertEquals("Kept House", rowName(home, 0));
    }

    @Test
    public void deleteDialogStillMeansTheSwipedRowAfterTheScreenTurns() {
        String firstId = TestSupport.saveProject("Kept House");
        TestSupport.saveProject("Old Mill");
        String swipedId = TestSupport.saveProject("Crypt");
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        TestSupport.idle();
        // Row 2 ("Crypt") is swiped, so the dialog refers to the last of three rows rather than
        // the first.
        swipe(row(controller.get(), 2));
        // recreate() destroys and rebuilds the activity as a rotation would; the dialog is clicked
        // on the new instance, so the swiped project's identity must survive the restart.
        controller.recreate();
        clickDialogButton(controller.get(), R.id.yes_no_ok_btn);

        assertNull(new Select().from(ProjectHeader.class).where("project_identifer= ?", swipedId).executeSingle());
        // The first project must survive, which rules out the dialog falling back to position 0
        // after the restart.
        assertNotNull(new Select().from(ProjectHeader.class).where("project_identifer= ?", firstId).executeSingle());
    }

    @Test
    public void closeAsksFirstThenReturnsHome() {
        // openTools gives back a controller; only the activity is needed here.
        ToolsActivity tools = TestSupport.openTools("Old Mill", TestSupport.saveProject("Old Mill")).get();

        // Up: the dialog asks; cancel stays on the investigation
        upButton(tools).performClick();
        // Cancel must neither finish the screen nor start any activity; getNextStartedActivity
        // returns null when nothing was started.
        clickDialogButton(tools, R.id.yes_no_cancel_btn);
        assertFalse(tools.isFinishing());
        assertNull(shadowOf(tools).getNextStartedActivity());

        // Back: yes closes it and starts HomeActivity
        tools.onBackPressed();
        clickDialogButton(tools, R.id.yes_no_ok_btn);
        assertEquals(HomeActivity.class.getName(), shadowOf(tools).getNextStartedActivity().getComponent().getClassName());
        assertTrue(tools.isFinishing());
    }

    @Test
    public void feedbackButtonStartsSendChooser() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TestSupport.idle();
        ListView drawer = (ListView) home.findViewById(R.id.home_nav_drawer);
        // Drawer item 0 is expected to be the feedback entry; performItemClick passes its child
        // view and position to the list's click listener.
        drawer.performItemClick(drawer.getChildAt(0), 0, 0);
        Intent feedback = shadowOf(home).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), feedback.getComponent().getClassName());

        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class, feedback).setup().get();
        activity.findViewById(R.id.feedback_button).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The feedback button sends a chooser whose EXTRA_INTENT wraps the actual ACTION_SEND
        // intent.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
    }

    @Test
    public void helpButtonOpensCurrentTabsHelp() {
        ToolsActivity tools = TestSupport.openTools("Old Mill", TestSupport.saveProject("Old Mill")).get();
        ((TabLayout) tools.findViewById(R.id.tab_layout)).getTabAt(2).select();
        // The tab change is left to settle so the help button sees EMF as the current page.
        TestSupport.idle();
        tools.findViewById(R.id.help_button).performClick();

        Intent help = shadowOf(tools).getNextStartedActivity();
        assertEquals(EMFHelpActivity.class.getName(), help.getComponent().getClassName());
        EMFHelpActivity screen = Robolectric.buildActivity(EMFHelpActivity.class, help).setup().get();
        // The help screen must show the EMF help text in its help_text view.
        assertEquals(screen.getString(R.string.help_text_emf),
                ((TextView) screen.findViewById(R.id.help_text)).getText().toString());
    }

    @Test
    public void torchToggleTurnsFlashToTorchAndBack() {
        Camera camera = torchOn();
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        // Turning the torch on also starts the camera preview.
        assertTrue(shadowOf(camera).isPreviewing());

        SwitchCompat toggle = (SwitchCompat) mTools.findViewById(R.id.torch_toggle);
        // A second click turns the toggle off: the flash mode goes to off, the camera is released
        // and the activity drops its reference.
        toggle.performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
        assertTrue(shadowOf(camera).isReleased());
        assertNull(ReflectionHelpers.getField(mTools, "mCamera"));
    }

    @Test
    public void leavingToolsReleasesTorchAndResetsToggle() {
        Camera camera = torchOn();
        // Pausing and stopping the screen, as when the user leaves it, must release the camera and
        // uncheck the toggle without any click.
        mController.pause().stop();
        assertTrue(shadowOf(camera).isReleased());
        assertFalse(((SwitchCompat) mTools.findViewById(R.id.torch_toggle)).isChecked());
    }

    @Test
    public void torchWithoutCameraPermissionGoesBackToOffAndAsksForIt() {
        // A camera is registered but CAMERA is not granted, unlike in torchOn.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        ToolsActivity tools = TestSupport.openTools("Old Mill", TestSupport.saveProject("Old Mill")).get();
        SwitchCompat toggle = (SwitchCompat) tools.findViewById(R.id.torch_toggle);
        toggle.performClick();
        // Without the permission the toggle springs back to unchecked, no camera is opened and a
        // CAMERA request is made instead.
        assertFalse(toggle.isChecked());
        assertNull(ReflectionHelpers.getField(tools, "mCamera"));
        assertArrayEquals(new String[]{Manifest.permission.CAMERA},
                shadowOf(tools).getLastRequestedPermission().requestedPermissions);
    }

    /** Grants CAMERA, adds a back camera, opens the tools and flips the torch toggle on. */
    private Camera torchOn() {
        // The permission must be granted before the activity is built and the toggle clicked, or
        // the torch path requests it instead.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Camera id 0 is registered as back-facing so the activity has a camera to open.
        ShadowCamera.addCameraInfo(0, info);
        mController = TestSupport.openTools("Old Mill", TestSupport.saveProject("Old Mill"));
        mTools = mController.get();
        SwitchCompat toggle = (SwitchCompat) mTools.findViewById(R.id.torch_toggle);
        toggle.performClick();
        assertTrue(toggle.isChecked());
        // mCamera is private, so it is read by reflection; renaming that field breaks these tests.
        Camera camera = ReflectionHelpers.getField(mTools, "mCamera");
        assertNotNull(camera);
        return camera;
    }

    private static View row(Activity activity, int position) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.project_list);
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so callers
        // must idle the list first.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String rowName(Activity activity, int position) {
        return ((TextView) row(activity, position).findViewById(R.id.project_name)).getText().toString();
    }

    /** Drags the row most of the way to the right, as a finger would, and lets the swipe settle. */
    private static void swipe(View row) {
        // Events go to the RecyclerView and not to the row, so the list's swipe handling sees the
        // gesture.
        RecyclerView list = (RecyclerView) row.getParent();
        // Every event uses the row's vertical centre, so the drag is purely horizontal.
        float y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        // A slow start followed by long steps; for a 1000 px row the x values are 10, 40, 80, 500
        // and 900.
        float[] xs = {10, 40, 80, row.getWidth() * 0.5f, row.getWidth() * 0.9f};
        // All events share one down time; move i is stamped down + i·10 ms, and the up, with five
        // positions, at down + 50 ms.
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, xs[0], y, 0));
        for (int i = 1; i < xs.length; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, xs[i], y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + xs.length * 10, MotionEvent.ACTION_UP,
                xs[xs.length - 1], y, 0));
        // Two seconds of looper time let the swipe animation and the swipe callback that opens the
        // dialog run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** Clicks a button of the yes/no dialog the activity shows under the tag "tag". */
    private static void clickDialogButton(FragmentActivity activity, int buttonId) {
        // Idling first lets a dialog shown by a posted step reach the fragment manager.
        TestSupport.idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("tag");
        // Fails early if the dialog fragment exists but its window is not showing.
        assertTrue(dialog.getDialog().isShowing());
        dialog.getDialog().findViewById(buttonId).performClick();
        // Runs whatever the button posted before the caller asserts.
        TestSupport.idle();
    }

    /** The toolbar's navigation (Up) button. */
    private static View upButton(Activity activity) {
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        // The first ImageButton child of the toolbar is taken as the navigation button.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                return toolbar.getChildAt(i);
            }
        }
        throw new AssertionError("no Up button");
    }
}
