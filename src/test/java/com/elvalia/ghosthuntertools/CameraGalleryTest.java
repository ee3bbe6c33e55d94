/*
 * Drives the camera tab's screens end to end under Robolectric: the cameras, the gallery grid and
 * the image pager. setUp saves a project, registers a back camera with four flash modes, grants
 * the camera permission and adds a magnetometer; each test then opens activities with that
 * project's name and id as extras. Images are seeded by writing a real JPEG into the project's
 * image folder and saving its row, so the repository and the folder can both be checked after each
 * action. Background AsyncTask work is awaited through the serial executor before results are
 * read, and every UI step is followed by idling the main looper.
 */
package com.elvalia.ghosthuntertools;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elvalia.ghosthuntertools.Activities.BurstCameraActivity;
import com.elvalia.ghosthuntertools.Activities.EmfCameraActivity;
import com.elvalia.ghosthuntertools.Activities.ExpandedGalleryImageActivity;
import com.elvalia.ghosthuntertools.Activities.GridGalleryActivity;
import com.elvalia.ghosthuntertools.Activities.SingleShotCameraActivity;
import com.elvalia.ghosthuntertools.Activities.ToolsActivity;
import com.elvalia.ghosthuntertools.CameraProcessing.Preview;
import com.elvalia.ghosthuntertools.CustomViews.CustomViewPager;
import com.elvalia.ghosthuntertools.DAO.Repository;
import com.elvalia.ghosthuntertools.Models.EvidenceHeader;
import com.elvalia.ghosthuntertools.Models.Image;
import com.elvalia.ghosthuntertools.ReadWrite.FileManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static com.elvalia.ghosthuntertools.TestSupport.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The camera tab: burst, single-shot and EMF cameras, the gallery grid and the image pager with
 * its filters. Robolectric plays the back camera and the magnetometer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraGalleryTest.ShadowJpegCamera.class)
public class CameraGalleryTest {

    /**
     * Robolectric's ShadowCamera hands the picture callbacks an empty array on the caller's
     * thread; a device hands the JPEG to the looper that opened the camera. This one does that.
     */
    @Implements(Camera.class)
    public static class ShadowJpegCamera extends ShadowCamera {
        /**
         * Robolectric fills this with the Camera being shadowed, so the callback receives the same
         * object a device would pass.
         */
        @RealObject
        private Camera mCamera;

        @Implementation
        protected void takePicture(final Camera.ShutterCallback shutter, Camera.PictureCallback raw,
                                   final Camera.PictureCallback jpeg) {
            // Posting rather than calling directly means the callbacks run only when the main
            // looper is idled, which is why click idles after every tap.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // A camera activity may take a picture with no shutter callback, so it is
                    // skipped rather than invoked on null.
                    if (shutter != null) {
                        shutter.onShutter();
                    }
                    // Delivers a decodable JPEG, so saved gallery files can be compared byte for
                    // byte with jpeg().
                    jpeg.onPictureTaken(jpeg(), mCamera);
                }
            });
        }
    }

    /**
     * Project name; it also selects the image folder that FileManager returns.
     */
    private String mName;
    /**
     * Identifier returned when the project is saved; activities receive it as the
     * "project_identifer" extra and gallery rows are looked up by it.
     */
    private String mId;
    /**
     * The shadow sensor that sendField targets; it must be registered with the SensorManager
     * before any activity listens for it.
     */
    private Sensor mMagnetometer;

    @Before
    public void setUp() {
        mName = "Old Mill";
        // Every test starts from a saved project, so gallery and evidence queries by mId have a
        // parent to hang on.
        mId = TestSupport.saveProject(mName);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // A back camera mounted at 90 degrees, as on a typical phone.
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        Camera camera = Camera.open(0);
        // The flash button cycles through these four modes;
        // burstCameraCyclesFlashShowsEmfAndOpensGallery relies on exactly this list.
        shadowOf(camera.getParameters()).setSupportedFlashModes(Camera.Parameters.FLASH_MODE_OFF,
                Camera.Parameters.FLASH_MODE_ON, Camera.Parameters.FLASH_MODE_AUTO, Camera.Parameters.FLASH_MODE_TORCH);
        // Released so that the activities under test open the camera themselves.
        camera.release();
        // Granted here for most tests; the permission tests deny it again before opening a camera.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        mMagnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        shadowOf(sensorManager()).addSensor(mMagnetometer);
    }

    @Test
    public void cameraPageButtonsStartTheCamerasAndTheGallery() throws Exception {
        // Tab index 3 is the camera page whose buttons are tested here.
        ToolsActivity tools = TestSupport.openTools(mName, mId).get();
        ((TabLayout) tools.findViewById(R.id.tab_layout)).getTabAt(3).select();
        idle();

        // With no images saved yet, the gallery button starts nothing and only shows an error
        // toast.
        click(tools, R.id.display_gallery_button);
        assertNull(shadowOf(tools).getNextStartedActivity());
        assertEquals(tools.getString(R.string.gallery_open_error), ShadowToast.getTextOfLatestToast());

        // One saved image is enough for the gallery button to open the grid.
        saveGalleryImage(1000);
        int[] buttons = {R.id.start_burst_camera_button, R.id.start_single_camera_button,
                R.id.start_emf_camera_button, R.id.display_gallery_button};
        Class<?>[] started = {BurstCameraActivity.class, SingleShotCameraActivity.class,
                EmfCameraActivity.class, GridGalleryActivity.class};
        // The two arrays are parallel: button i must start activity i with the project extras.
        for (int i = 0; i < buttons.length; i++) {
            click(tools, buttons[i]);
            assertStartedWithProject(tools, started[i]);
        }
    }

    @Test
    public void burstCameraCountsShotsAndTakesTheBurst() throws Exception {
        BurstCameraActivity camera = open(BurstCameraActivity.class);
        View plus = camera.findViewById(R.id.shots_plus_button);
        View minus = camera.findViewById(R.id.shots_minus_button);
        TextView shots = (TextView) camera.findViewById(R.id.shots_value);

        // With the count at zero, minus keeps it at zero and a burst is refused with a toast and
        // no saved image.
        minus.performClick();
        click(camera, R.id.burst_button);
        assertEquals("0", shots.getText().toString());
        assertEquals(camera.getString(R.string.at_leaast_one_shot), ShadowToast.getTextOfLatestToast());
        assertTrue(new Repository().getGalleryImages(mId).isEmpty());

        // A one-second hold must repeat several times but stay below the cap, so the count lands
        // strictly between 5 and 25.
        hold(plus, 1000);
        int held = Integer.parseInt(shots.getText().toString());
        assertTrue("holding repeats: " + held, held > 5 && held < 25);
        hold(plus, 5000);
        // Five seconds of holding saturates the count at its maximum of 25.
        assertEquals("25", shots.getText().toString());
        hold(minus, 5000);
        // Holding minus bottoms out at zero rather than going negative.
        assertEquals("0", shots.getText().toString());
        plus.performClick();
        plus.performClick();
        assertEquals("2", shots.getText().toString());

        click(camera, R.id.burst_button);
        // The burst saves on a background task, so its results are read only after the serial
        // executor drains.
        finishBackgroundWork();
        List<Image> images = new Repository().getGalleryImages(mId);
        assertEquals(2, images.size());
        for (Image image : images) {
            // Every shot's file must hold exactly the bytes the shadow camera delivered.
            assertArrayEquals(jpeg(), Files.readAllBytes(new File(image.filePath).toPath()));
        }
        assertEquals(2, imageFiles().size());
        // After the burst the label and button return to their idle state, ready for another
        // burst.
        assertEquals("Take Burst Shot", text(camera, R.id.camera_state_label));
        assertTrue(camera.findViewById(R.id.burst_button).isEnabled());
    }

    @Test
    public void burstCameraCyclesFlashShowsEmfAndOpensGallery() {
        BurstCameraActivity camera = open(BurstCameraActivity.class);
        // The Preview is the only child of the preview frame and exposes the camera it opened.
        Camera device = ((Preview) ((FrameLayout) camera.findViewById(R.id.preview)).getChildAt(0)).camera;
        // The camera starts in off mode, so four clicks step through on, auto, torch and back to
        // off.
        for (String mode : new String[]{Camera.Parameters.FLASH_MODE_ON, Camera.Parameters.FLASH_MODE_AUTO,
                Camera.Parameters.FLASH_MODE_TORCH, Camera.Parameters.FLASH_MODE_OFF}) {
            click(camera, R.id.flash_button);
            assertEquals(mode, device.getParameters().getFlashMode());
        }

        // The reported field strength is the vector length: sqrt(30*30 + 40*40 + 0*0) = sqrt(2500)
        // = 50.
        sendField(30, 40, 0);
        assertEquals("Current EMF : 50.0", text(camera, R.id.mag_force_label));

        click(camera, R.id.image_thumb);
        assertStartedWithProject(camera, GridGalleryActivity.class);
    }

    @Test
    public void singleShotAndEmfCamerasTakeOnePhotoEach() throws Exception {
        Activity single = open(SingleShotCameraActivity.class);
        Activity emf = open(EmfCameraActivity.class);
        sendField(30, 40, 0);
        // Both cameras listen to the same magnetometer, so one event updates each; the EMF camera
        // builds its label from a string resource.
        assertEquals(emf.getString(R.string.camera_current_emf) + "50.0", text(emf, R.id.mag_force_label));
        Activity[] cameras = {single, emf};
        // Each camera adds one photo, so after camera i the repository and folder both hold i + 1
        // images.
        for (int i = 0; i < cameras.length; i++) {
            click(cameras[i], R.id.take_photo_button);
            List<Image> images = new Repository().getGalleryImages(mId);
            assertEquals(i + 1, images.size());
            assertArrayEquals(jpeg(), Files.readAllBytes(new File(images.get(0).filePath).toPath()));
            assertEquals(i + 1, imageFiles().size());
            click(cameras[i], R.id.image_thumb);
            assertStartedWithProject(cameras[i], GridGalleryActivity.class);
        }
    }

    @Test
    public void singleShotCameraOpensOnlyOnceTheCameraPermissionIsGranted() {
        // Denied at the application level, so opening the camera has to go through the permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        // Each pass opens a fresh activity: a granted result must add a Preview, a denied one must
        // finish the activity.
        for (int result : new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED}) {
            SingleShotCameraActivity camera = open(SingleShotCameraActivity.class);
            FrameLayout preview = (FrameLayout) camera.findViewById(R.id.preview);
            assertEquals(0, preview.getChildCount());
            ShadowActivity.PermissionsRequest request = shadowOf(camera).getLastRequestedPermission();
            assertArrayEquals(new String[]{Manifest.permission.CAMERA}, request.requestedPermissions);
            // Feeds the request's own code back, as the system would after the user answers.
            camera.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{result});
            idle();
            assertEquals(result == PackageManager.PERMISSION_GRANTED, preview.getChildAt(0) instanceof Preview);
            assertEquals(result == PackageManager.PERMISSION_DENIED, camera.isFinishing());
        }
        // Only the denied pass leaves this toast, so it is the latest one after the loop.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.camera_permission_needed),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void burstCameraAsksForTheCameraThenOpensItsPreviewAndCounter() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        BurstCameraActivity camera = open(BurstCameraActivity.class);
        FrameLayout preview = (FrameLayout) camera.findViewById(R.id.preview);
        assertEquals(0, preview.getChildCount());
        ShadowActivity.PermissionsRequest request = shadowOf(camera).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, request.requestedPermissions);

        // Granted before the result arrives, so that any later permission check by the activity
        // also passes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        camera.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(preview.getChildAt(0) instanceof Preview);
        // The counter starts at zero, so one tap reads 1.
        camera.findViewById(R.id.shots_plus_button).performClick();
        assertEquals("1", text(camera, R.id.shots_value));
    }

    @Test
    public void galleryGridOpensSelectsAndDeletes() throws Exception {
        // Saved dates 3000, 2000 and 1000 make this image the newest; the grid lists images newest
        // first.
        String newest = saveGalleryImage(3000);
        String middle = saveGalleryImage(2000);
        String oldest = saveGalleryImage(1000);
        GridGalleryActivity grid = open(GridGalleryActivity.class);
        GridView cells = (GridView) grid.findViewById(R.id.gallery_grid_view);
        assertEquals(3, cells.getChildCount());

        // Tapping cell 1 opens the pager at that position with every path in grid order.
        cells.performItemClick(cells.getChildAt(1), 1, 1);
        Intent pager = assertStartedWithProject(grid, ExpandedGalleryImageActivity.class);
        assertEquals(1, pager.getIntExtra("current_gallery_position", -1));
        assertEquals(Arrays.asList(newest, middle, oldest), pager.getStringArrayListExtra("gallery_image_paths"));

        View selectionBar = grid.findViewById(R.id.delete_selection_container);
        assertEquals(View.INVISIBLE, selectionBar.getVisibility());
        // A long click enters selection mode, selects that cell and shows the selection bar.
        cells.getChildAt(0).performLongClick();
        idle();
        assertEquals(View.VISIBLE, selectionBar.getVisibility());
        // In selection mode the mark is shown on every cell, not just the selected one.
        assertEquals(View.VISIBLE, mark(cells, 2).getVisibility());
        assertTrue(((Image) cells.getItemAtPosition(0)).selected);
        // Select-all toggles: the first tap selects every cell and relabels the button, the second
        // clears them all.
        click(grid, R.id.select_all_delete_button);
        assertEquals("Unselect All", text(grid, R.id.select_all_label));
        assertTrue(((Image) cells.getItemAtPosition(2)).selected);
        click(grid, R.id.select_all_delete_button);
        assertFalse(((Image) cells.getItemAtPosition(0)).selected);
        click(grid, R.id.cancel_deletion_button);
        assertEquals(View.INVISIBLE, selectionBar.getVisibility());
        // Cancelling leaves selection mode and hides the marks again.
        assertEquals(View.GONE, mark(cells, 0).getVisibility());

        // Selects the newest by long click and the oldest by tap, leaving only the middle image
        // unselected.
        cells.getChildAt(0).performLongClick();
        cells.performItemClick(cells.getChildAt(2), 2, 2);
        idle();
        // Deletion needs confirmation in a dialog and then runs in the background.
        click(grid, R.id.delete_selected_button);
        tapInLatestDialog(R.id.yes_no_ok_btn);
        finishBackgroundWork();
        // Both the repository rows and the files in the folder must be reduced to the middle
        // image.
        assertEquals(Arrays.asList(middle), new Repository().getProjectGalleryImagePathsByDate(mId));
        assertEquals(Arrays.asList(new File(middle)), imageFiles());
        assertEquals(1, cells.getCount());
        assertEquals(View.INVISIBLE, selectionBar.getVisibility());
    }

    @Test
    public void imagePagerSwipesAndDeletes() {
        String newest = saveGalleryImage(2000);
        saveGalleryImage(1000);
        ExpandedGalleryImageActivity pager = openPager(0);
        CustomViewPager pages = (CustomViewPager) pager.findViewById(R.id.gallery_viewpager);
        // Page 0 is the newest image, so one swipe moves to the older one at page 1.
        swipeLeft(pages);
        assertEquals(1, pages.getCurrentItem());

        page(pages, 1).findViewById(R.id.delete_gallery_image_button).performClick();
        tapInLatestDialog(R.id.yes_no_ok_btn);
        // Deleting page 1 removes the older image and leaves one page.
        assertEquals(Arrays.asList(newest), new Repository().getProjectGalleryImagePathsByDate(mId));
        assertEquals(Arrays.asList(new File(newest)), imageFiles());
        assertEquals(1, pages.getAdapter().getCount());

        page(pages, 0).findViewById(R.id.delete_gallery_image_button).performClick();
        tapInLatestDialog(R.id.yes_no_ok_btn);
        assertTrue(imageFiles().isEmpty());
        // Deleting the last image keeps the pager open until the follow-up dialog is acknowledged.
        assertFalse(pager.isFinishing());
        tapInLatestDialog(R.id.ok_btn);
        assertTrue(pager.isFinishing());
    }

    @Test
    public void imagePagerSavesToEvidenceWithTitleChecksAndDate() throws Exception {
        String path = saveGalleryImage(1000);
        // As a device camera writes a shot taken with Camera.Parameters.setRotation(90).
        ExifInterface exif = new ExifInterface(path);
        // Rotation is recorded in the EXIF tag rather than in the pixels, so saving to evidence
        // must carry the tag over.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        ExpandedGalleryImageActivity pager = openPager(0);
        CustomViewPager pages = (CustomViewPager) pager.findViewById(R.id.gallery_viewpager);
        page(pages, 0).findViewById(R.id.save_gallery_image_button).performClick();
        idle();
        // The save dialog is found under the tag "TAG"; fragment tags are case-sensitive, unlike
        // the "tag" used by tapInDialogFragment.
        Dialog save = ((DialogFragment) pager.getSupportFragmentManager().findFragmentByTag("TAG")).getDialog();
        TextView title = (TextView) save.findViewById(R.id.image_name);

        // An empty title is refused with its own toast before any other check.
        save.findViewById(R.id.yes_no_ok_btn).performClick();
        assertEquals(pager.getString(R.string.toast_no_title_given_image), ShadowToast.getTextOfLatestToast());
        // A slash is refused as an invalid character, since the title becomes the file name.
        title.setText("Stairs/landing");
        save.findViewById(R.id.yes_no_ok_btn).performClick();
        assertEquals(pager.getString(R.string.toast_invalid_char), ShadowToast.getTextOfLatestToast());

        save.findViewById(R.id.save_image_date_btn).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so month 0 shows as 01 in the day-month-year label.
        picker.updateDate(2024, 0, 7);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(pager.getString(R.string.date_label) + "07-01-2024",
                ((TextView) save.findViewById(R.id.save_image_date_btn)).getText().toString());
        title.setText("Shadow on stairs");
        ((TextView) save.findViewById(R.id.image_notes)).setText("Cold spot");
        // A valid title, notes and date are saved in the background, then a success toast appears.
        save.findViewById(R.id.yes_no_ok_btn).performClick();
        finishBackgroundWork();
        assertEquals(pager.getString(R.string.toast_imaged_saved_success), ShadowToast.getTextOfLatestToast());
        // Saving to evidence keeps the gallery file in place.
        assertTrue(new File(path).exists());

        ToolsActivity tools = TestSupport.openTools(mName, mId).get();
        ExpandableListAdapter evidence = ((ExpandableListView) tools.findViewById(R.id.expandable_list_view_evidence))
                .getExpandableListAdapter();
        // A fresh tools screen shows one evidence group whose header ends with the chosen date.
        assertEquals(1, evidence.getGroupCount());
        assertTrue(((TextView) evidence.getGroupView(0, false, null, null)
                .findViewById(R.id.evidence_list_header)).getText().toString().endsWith("07-01-2024"));
        EvidenceHeader saved = (EvidenceHeader) evidence.getChild(0, 0);
        // The file name is the title plus ".jpg", and the rotation tag survives the copy.
        assertEquals("Shadow on stairs.jpg", saved.fileName);
        assertEquals(ExifInterface.ORIENTATION_ROTATE_90,
                new ExifInterface(saved.filePath).getAttributeInt(ExifInterface.TAG_ORIENTATION, 0));
    }

    @Test
    public void imagePagerFiltersSavesAndAsksAboutUnsavedChanges() throws Exception {
        String path = saveGalleryImage(1000);
        ExpandedGalleryImageActivity pager = openPager(0);
        CustomViewPager pages = (CustomViewPager) pager.findViewById(R.id.gallery_viewpager);
        View page = page(pages, 0);
        ImageView image = (ImageView) page.findViewById(R.id.image);
        ListView drawer = (ListView) pager.findViewById(R.id.gallery_nav_drawer_listview);

        // Entering filter mode locks paging so swipes do not leave the image being edited.
        page.findViewById(R.id.filter_gallery_image_button).performClick();
        assertFalse(pages.isPagingEnabled());
        page.findViewById(R.id.select_filter_button).performClick();
        idle();
        // Position 0 undoes the last filter; with none applied yet it only shows a toast.
        pickFilter(drawer, 0);
        assertEquals(pager.getString(R.string.no_filter_added), ShadowToast.getTextOfLatestToast());
        // Positions 2 to 11 each must change the shown image, either as a new Bitmap object or as
        // different pixels in the same one.
        for (int filter = 2; filter <= 11; filter++) {
            Bitmap before = bitmapOf(image);
            int[] beforePixels = before == null ? null : pixels(before);
            pickFilter(drawer, filter);
            assertTrue("filter " + filter, bitmapOf(image) != before || !Arrays.equals(beforePixels, pixels(bitmapOf(image))));
        }
        Bitmap darkened = bitmapOf(image);
        // Undo restores the previous image, but a second undo in a row is refused: only the last
        // step can be undone.
        pickFilter(drawer, 0);
        assertTrue(bitmapOf(image) != darkened);
        pickFilter(drawer, 0);
        assertEquals(pager.getString(R.string.can_only_undo_last), ShadowToast.getTextOfLatestToast());
        // Back is blocked while filtering, with a toast and no finish.
        pager.onBackPressed();
        assertEquals(pager.getString(R.string.finish_filtering_first), ShadowToast.getTextOfLatestToast());
        assertFalse(pager.isFinishing());
        Bitmap undone = bitmapOf(image);
        // Position 1 changes the image again; the save button then reports no changes, so it
        // leaves the image as saved.
        pickFilter(drawer, 1);
        assertTrue(bitmapOf(image) != undone);

        page.findViewById(R.id.save_filter_change_buttons).performClick();
        idle();
        assertEquals(pager.getString(R.string.no_changes_detected), ShadowToast.getTextOfLatestToast());
        // Applies a real change so that saving has something to write.
        pickFilter(drawer, 3);
        // A write that fails (a folder stands at the new name) leaves the record and the image.
        File blocked = new File(path.replace(".jpg", "x.jpg"));
        assertTrue(blocked.mkdir());
        page.findViewById(R.id.save_filter_change_buttons).performClick();
        tapInDialogFragment(pager, R.id.yes_no_ok_btn);
        assertEquals(pager.getString(R.string.changes_save_fail), ShadowToast.getTextOfLatestToast());
        // A failed save keeps the original row and file.
        assertEquals(Arrays.asList(path), new Repository().getProjectGalleryImagePathsByDate(mId));
        assertTrue(new File(path).exists());
        assertTrue(blocked.delete());
        page.findViewById(R.id.save_filter_change_buttons).performClick();
        tapInDialogFragment(pager, R.id.yes_no_ok_btn);
        assertEquals(pager.getString(R.string.changes_saved_success), ShadowToast.getTextOfLatestToast());
        String updated = new Repository().getProjectGalleryImagePathsByDate(mId).get(0);
        // A successful save points the row at the new name and leaves only that file in the
        // folder.
        assertEquals(path.replace(".jpg", "x.jpg"), updated);
        assertEquals(Arrays.asList(new File(updated)), imageFiles());
        // Filtering the saved image and returning it to its saved state still shows a bitmap.
        pickFilter(drawer, 3);
        pickFilter(drawer, 1);
        assertNotNull(bitmapOf(image));

        // A pending change makes the filter button ask before leaving filter mode.
        pickFilter(drawer, 10);
        page.findViewById(R.id.filter_gallery_image_button).performClick();
        // Cancelling keeps filter mode, so paging stays locked.
        tapInDialogFragment(pager, R.id.yes_no_cancel_btn);
        assertFalse(pages.isPagingEnabled());
        page.findViewById(R.id.filter_gallery_image_button).performClick();
        // Confirming leaves filter mode: paging comes back and the filter drawer is locked closed.
        tapInDialogFragment(pager, R.id.yes_no_ok_btn);
        assertTrue(pages.isPagingEnabled());
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED,
                ((DrawerLayout) pager.findViewById(R.id.gallery_drawer_layout)).getDrawerLockMode(drawer));
    }

    // ----- helpers -----

    private static SensorManager sensorManager() {
        return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
    }

    private void sendField(float x, float y, float z) {
        // Delivers the reading to every registered listener; the activities see it as a
        // magnetometer event.
        shadowOf(sensorManager()).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(mMagnetometer).setValues(new float[]{x, y, z}).build());
        // Listeners may post their label updates, so the looper is idled before reading them.
        idle();
    }

    /** A real JPEG, as a camera delivers it and as Bitmap.compress writes it. */
    static byte[] jpeg() {
        // An 8 by 6 bitmap of one colour keeps the JPEG small and still decodable.
        Bitmap bitmap = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff406080);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 90 JPEG; identical input gives identical bytes, so each call can be compared
        // with the files written earlier.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** Saves an image as the cameras do: a JPEG in the project's image folder and an Image row. */
    private String saveGalleryImage(long dateSaved) {
        // A random UUID file name keeps images saved in one test from colliding.
        String path = new FileManager().getImageDirForProject(mName) + "/" + UUID.randomUUID() + ".jpg";
        try {
            Files.write(new File(path).toPath(), jpeg());
        } catch (IOException e) {
            // An IOException becomes an AssertionError so a failed write fails the test instead of
            // needing a throws clause.
            throw new AssertionError(e);
        }
        // dateSaved orders the gallery: higher values are newer and are listed first.
        new Repository().saveImage(mName, mId, path, dateSaved);
        return path;
    }

    private List<File> imageFiles() {
        // Lists what is actually on disk, independent of the repository rows.
        return Arrays.asList(new File(new FileManager().getImageDirForProject(mName)).listFiles());
    }

    private <T extends Activity> T open(Class<T> activity) {
        // The extras use the keys, including the spelling "project_identifer", that
        // assertStartedWithProject expects every activity to pass on.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), activity)
                .putExtra("project_name", mName).putExtra("project_identifer", mId);
        // setup() takes the activity through create, start, resume and visible, so its views are
        // laid out before use.
        T started = Robolectric.buildActivity(activity, intent).setup().get();
        idle();
        return started;
    }

    /** Opens the pager as the grid does when its cell is tapped. */
    private ExpandedGalleryImageActivity openPager(int position) {
        GridGalleryActivity grid = open(GridGalleryActivity.class);
        GridView cells = (GridView) grid.findViewById(R.id.gallery_grid_view);
        // Tapping the cell makes the grid build the intent, so the pager gets exactly the extras
        // the grid sends.
        cells.performItemClick(cells.getChildAt(position), position, position);
        Intent intent = shadowOf(grid).getNextStartedActivity();
        // The grid's intent is started by hand, since Robolectric records started activities
        // without launching them.
        ExpandedGalleryImageActivity pager = Robolectric.buildActivity(ExpandedGalleryImageActivity.class, intent).setup().get();
        idle();
        return pager;
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private Intent assertStartedWithProject(Activity from, Class<?> activity) {
        // getNextStartedActivity consumes the recorded intent, so each call checks the next
        // activity started from that screen.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(activity.getSimpleName() + " not started", intent);
        assertEquals(activity.getName(), intent.getComponent().getClassName());
        assertEquals(mName, intent.getStringExtra("project_name"));
        assertEquals(mId, intent.getStringExtra("project_identifer"));
        return intent;
    }

    /** Presses and holds a view for the given time, then lifts the finger. */
    private static void hold(View view, long millis) {
        // The long click starts the repeating counter; idleFor then runs the repeats on the main
        // looper's virtual clock.
        view.performLongClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        long now = SystemClock.uptimeMillis();
        // Lifting the finger stops repeating; the extra second proves no repeat keeps running
        // after release.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void swipeLeft(View view) {
        long down = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        // Starts 10 pixels in from the right edge and drags left in ten moves 10 ms apart, giving
        // the pager a velocity.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, view.getWidth() - 10, y, 0));
        for (int step = 1; step <= 10; step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            // Each step moves a tenth of width minus 20; for a width of 480, step 1 gives 470 - 46
            // = 424 and step 10 reaches x = 10.
            float x = view.getWidth() - 10 - step * (view.getWidth() - 20) / 10f;
            view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static View page(CustomViewPager pages, int position) {
        // Each pager page is tagged with "active_gallery_view" and its position, so pages can be
        // found without knowing the adapter.
        return pages.findViewWithTag("active_gallery_view" + position);
    }

    private static ImageView mark(GridView cells, int position) {
        return (ImageView) cells.getChildAt(position).findViewById(R.id.gallery_item_selection);
    }

    private static void tapInLatestDialog(int id) {
        // Uses the most recently shown dialog, so it must be called right after the action that
        // opened it.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        idle();
    }

    /** Taps a button of the yes/no dialog fragment the pager shows under the tag "tag". */
    private static void tapInDialogFragment(FragmentActivity activity, int id) {
        idle();
        ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("tag")).getDialog().findViewById(id).performClick();
        idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void pickFilter(ListView drawer, int position) throws InterruptedException {
        // getView builds the row to pass with the click; filters run in the background, so the
        // helper waits for them.
        drawer.performItemClick(drawer.getAdapter().getView(position, null, drawer), position, position);
        finishBackgroundWork();
    }

    private static Bitmap bitmapOf(ImageView image) {
        // Returns null when nothing or a non-bitmap drawable is shown, which callers treat as "no
        // bitmap".
        return image.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) image.getDrawable()).getBitmap() : null;
    }

    private static int[] pixels(Bitmap bitmap) {
        // One int per pixel, rows laid out with stride equal to the width.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return pixels;
    }

    /** Waits for the work AsyncTasks run on the default serial executor, then runs what it posted. */
    private static void finishBackgroundWork() throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        // The serial executor runs tasks one at a time in submission order, so this latch counts
        // down only after every earlier AsyncTask finishes.
        AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                done.countDown();
            }
        });
        // Ten seconds is the limit; a task that never finishes fails the test here instead of
        // hanging.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        // onPostExecute results are posted to the main looper, so idling runs them before the test
        // reads the UI.
        idle();
    }
}
