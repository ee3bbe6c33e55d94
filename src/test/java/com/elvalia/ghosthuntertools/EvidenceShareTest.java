package com.elvalia.ghosthuntertools;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvalia.ghosthuntertools.Activities.ToolsActivity;
import com.elvalia.ghosthuntertools.Activities.WebViewActivity;
import com.elvalia.ghosthuntertools.ReadWrite.FileManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import twitterstandin.TwitterStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sharing a saved image from the evidence tab (mail chooser, Facebook, Twitter).
 */
@RunWith(RobolectricTestRunner.class)
public class EvidenceShareTest {

    /**
     * Child indexes in the row's action bar, where 0 is open and 4 is delete; rowButton takes
     * these to pick a button.
     */
    private static final int SHARE = 1;
    private static final int FACEBOOK = 2;
    private static final int TWITTER = 3;

    private ToolsActivity mActivity;

    @Before
    public void openToolsOnSavedImage() throws Exception {
        // The returned id is the project key that saveImage and openTools need, so the project
        // must be saved before either call.
        String id = TestSupport.saveProject("Old Mill");
        // EXIF orientation 6: the photo is shown and shared turned by 90 degrees.
        new FileManager().saveImage(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888), "stairs", "Old Mill", "",
                id, new SimpleDateFormat("dd-MM-yyyy").format(new Date()), 6, System.currentTimeMillis());
        // The activity is opened after the image is saved, so its evidence list already holds the
        // photo as the first row of the first group.
        mActivity = TestSupport.openTools("Old Mill", id).get();
    }

    @Test
    public void sendEmailOpensSendChooserWithTheFile() throws Exception {
        // Reaching the chooser needs the default connectivity state, which the offline test below
        // clears with a null network.
        rowButton(SHARE).performClick();
        settle();

        Intent chooser = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The real send intent is wrapped inside the chooser as EXTRA_INTENT, so it is unwrapped
        // before its action and type are checked.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The expected path is built from today's date in the same dd-MM-yyyy form the
        // before-method saved under, so the check holds on any day.
        assertTrue(stream.getPath(), stream.getPath().endsWith("/GhostHunterTools/Old Mill/"
                + new SimpleDateFormat("dd-MM-yyyy").format(new Date()) + "/stairs.jpg"));
        // Beyond the path, the file must really exist on disk, so the shared stream points at a
        // real file.
        assertTrue(new File(stream.getPath()).isFile());
    }

    @Test
    public void shareWithoutConnectionShowsNoConnectivityDialogAndStartsNothing() throws Exception {
        // With no active network, the share path must stop at the connectivity check before any
        // chooser is built.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        rowButton(SHARE).performClick();
        settle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(mActivity.getString(R.string.no_connectivity),
                ((TextView) dialog.findViewById(R.id.message_text)).getText().toString());
        // Besides showing the dialog, the click must not start any activity at all.
        assertNull(shadowOf(mActivity).getNextStartedActivity());
    }

    @Test
    public void facebookShareNeedsTheAppThenHandsThePhotoToTheFacebookApp() throws Exception {
        // The same view is clicked twice, before and after installing the app, so its listener
        // must check for the app on each click.
        View facebook = rowButton(FACEBOOK);
        facebook.performClick();
        settle();
        assertEquals("To use this feature you need to install the Android Facebook application",
                ShadowToast.getTextOfLatestToast());
        // With no Facebook app installed, a toast is the only result and nothing is started.
        assertNull(shadowOf(mActivity).getNextStartedActivity());

        installFacebookApp();
        // The INTERNET grant and the started manifest providers are what the SDK needs to
        // initialise, as startManifestProviders describes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        startManifestProviders();
        facebook.performClick();
        settle();
        Intent started = shadowOf(mActivity).getNextStartedActivity();
        // The SDK hands the share to the app's platform activity by action and package, which is
        // why installFacebookApp registers that activity with a matching intent filter.
        assertEquals("com.facebook.platform.PLATFORM_ACTIVITY", started.getAction());
        assertEquals("com.facebook.katana", started.getPackage());
        ArrayList<String> photos = started.getBundleExtra("com.facebook.platform.protocol.METHOD_ARGS")
                .getStringArrayList("PHOTOS");
        // Exactly one photo is passed, as a content URI string and not a file path.
        assertEquals(1, photos.size());
        // The Facebook app reads the photo through the app's FacebookContentProvider.
        assertTrue(mActivity.getContentResolver().openInputStream(Uri.parse(photos.get(0))).readAllBytes().length > 0);
    }

    /** The Facebook app's platform provider: the native protocol versions the app speaks. */
    public static class PlatformProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            // Returning true tells Robolectric the provider started, so queries on its authority
            // reach query.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // One "version" column with one row per protocol version; the SDK reads these rows to
            // decide which share protocol it can use with the app.
            MatrixCursor versions = new MatrixCursor(new String[]{"version"});
            for (int version : new int[]{20121101, 20130502, 20130618, 20131107, 20140204, 20140324, 20140701,
                    20141001, 20141028, 20141107, 20141218, 20160327, 20170213, 20170411, 20170417}) {
                versions.addRow(new Object[]{version});
            }
            return versions;
        }

        @Override
        public String getType(Uri uri) {
            // The remaining ContentProvider methods are needed only to satisfy the abstract class,
            // because the test never calls them.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Installs com.facebook.katana as a device holds it: its platform provider and the activity that
     * takes the platform's share requests. The SDK takes an unsigned app on an emulator ("generic"
     * brand) when the calling app is debuggable.
     */
    private void installFacebookApp() {
        PackageInfo facebookApp = new PackageInfo();
        facebookApp.packageName = "com.facebook.katana";
        ProviderInfo provider = new ProviderInfo();
        provider.authority = "com.facebook.katana.provider.PlatformProvider";
        provider.packageName = facebookApp.packageName;
        provider.name = PlatformProvider.class.getName();
        facebookApp.providers = new ProviderInfo[]{provider};
        // Every registration goes through the shadow package manager, so that package, activity
        // and intent-filter lookups in the app see the fake Facebook install.
        ShadowPackageManager packageManager = shadowOf(mActivity.getPackageManager());
        packageManager.installPackage(facebookApp);
        ComponentName platformActivity = new ComponentName(facebookApp.packageName, "com.facebook.katana.PlatformActivity");
        // The platform activity is added and then given a filter for the platform action with
        // CATEGORY_DEFAULT, because implicit startActivity only resolves activities whose filter
        // has the default category.
        packageManager.addActivityIfNotPresent(platformActivity);
        IntentFilter filter = new IntentFilter("com.facebook.platform.PLATFORM_ACTIVITY");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        packageManager.addIntentFilterForActivity(platformActivity, filter);
        // Creating the provider with this ProviderInfo registers it under the com.facebook.katana
        // authority, so SDK queries on that authority land in PlatformProvider.query.
        Robolectric.buildContentProvider(PlatformProvider.class).create(provider);
        ShadowBuild.setBrand("generic");
        RuntimeEnvironment.getApplication().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
    }

    @Test
    public void twitterShareLogsInThroughWebViewThenTweetsPhotoWithTypedText() throws Exception {
        TwitterStandIn twitterServers = TwitterStandIn.start();
        try {
            twitterServers.useForTwitter4j();
            rowButton(TWITTER).performClick();
            settle();

            // Not logged in: the sign-in page opens for a result, and the user authorises the app there.
            ShadowActivity.IntentForResult signIn = shadowOf(mActivity).getNextStartedActivityForResult();
            // The login flow passes the authentication URL to WebViewActivity through EXTRA_URL,
            // and the page must load exactly that URL.
            String authenticationUrl = signIn.intent.getStringExtra(WebViewActivity.EXTRA_URL);
            Activity webView = Robolectric.buildActivity(WebViewActivity.class, signIn.intent).setup().get();
            WebView page = (WebView) webView.findViewById(R.id.twitter_web_view);
            assertEquals(authenticationUrl, shadowOf(page).getLastLoadedUrl());
            // authorize plays the user approving the request token taken from the URL's
            // oauth_token parameter, and it returns the callback URL the browser would follow
            // next.
            String callback = twitterServers.authorize(Uri.parse(authenticationUrl).getQueryParameter("oauth_token"));
            // The web view client must intercept the callback, so true here means the page claimed
            // the URL, and the activity is then expected to finish with a result.
            assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, callback));
            assertTrue(webView.isFinishing());
            // The overlay opens on the UI thread: it is there while background work is held back.
            final CountDownLatch held = new CountDownLatch(1);
            // This runnable blocks the serial executor until held.countDown, so any background
            // step of the login is queued behind it and cannot run yet.
            AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        held.await();
                    } catch (InterruptedException e) {
                        throw new RuntimeException(e);
                    }
                }
            });
            // Handing WebViewActivity's result back to the tools activity plays the return from
            // the sign-in page.
            shadowOf(mActivity).receiveResult(signIn.intent, shadowOf(webView).getResultCode(),
                    shadowOf(webView).getResultIntent());
            TestSupport.idle();
            // The tweet input exists while the executor is still blocked, which shows the overlay
            // is built on the UI thread and not after the background login work.
            assertNotNull(mActivity.findViewById(R.id.tweet_input_text));
            // Releasing the latch lets the queued login work run, so its "Logged in" toast can
            // appear after settle.
            held.countDown();
            settle();
            assertEquals("Logged in to Twitter", ShadowToast.getTextOfLatestToast());

            // The share overlay shows the photo turned upright (40x30 stored with EXIF rotation 90).
            Bitmap shown = ((BitmapDrawable) ((ImageView) mActivity.findViewById(R.id.tweet_image)).getDrawable())
                    .getBitmap();
            // The bitmap was saved as 40 by 30 with EXIF orientation 6, so the upright copy swaps
            // the sides to 30 by 40.
            assertEquals(30, shown.getWidth());
            assertEquals(40, shown.getHeight());

            EditText text = (EditText) mActivity.findViewById(R.id.tweet_input_text);
            View tweet = mActivity.findViewById(R.id.tweet_btn_container);
            tweet.performClick();
            settle();
            assertEquals("Your tweet hasn't been sent because you haven't written anything",
                    ShadowToast.getTextOfLatestToast());
            // A char array starts as 141 '\0' characters, and replace turns them into 141 'o's,
            // one more than the 140 the check allows.
            text.setText(new String(new char[141]).replace('\0', 'o'));
            tweet.performClick();
            settle();
            assertEquals("Your tweet hasn't been sent because the message is more than 140 charcaters",
                    ShadowToast.getTextOfLatestToast());
            // Neither the empty text nor the long text may reach the server.
            assertTrue(twitterServers.getTweets().isEmpty());

            text.setText("Cold spot on the stairs");
            tweet.performClick();
            settle();
            assertEquals("Tweet posted", ShadowToast.getTextOfLatestToast());
            assertEquals(1, twitterServers.getTweets().size());
            assertEquals("Cold spot on the stairs", twitterServers.getTweets().get(0).text);
            // mediaBytes above zero shows the photo went up with the tweet and not only the text.
            assertTrue(twitterServers.getTweets().get(0).mediaBytes > 0);
            // A posted tweet closes the overlay, so the input view is gone from the hierarchy.
            assertNull(mActivity.findViewById(R.id.tweet_input_text));

            // Logged in now: the next share goes straight to the overlay.
            rowButton(TWITTER).performClick();
            settle();
            assertNull(shadowOf(mActivity).getNextStartedActivityForResult());
            assertEquals(1, twitterServers.getRequestTokensIssued());
            assertNotNull(mActivity.findViewById(R.id.tweet_input_text));
        } finally {
            twitterServers.stop();
        }
    }

    @Test
    public void twitterShareOfAnUnreadablePhotoClosesTheOverlay() throws Exception {
        // This marks the app as logged in through its shared preferences, so the click goes
        // straight to the overlay without the web sign-in.
        mActivity.getSharedPreferences("sample_twitter_pref", 0).edit().putBoolean("is_twitter_loggedin", true).commit();
        // The photo keeps its EXIF header (rotation 90) but the picture after it is cut off.
        File photo = new File(Environment.getExternalStorageDirectory(), "GhostHunterTools/Old Mill/"
                + new SimpleDateFormat("dd-MM-yyyy").format(new Date()) + "/stairs.jpg");
        byte[] bytes = Files.readAllBytes(photo.toPath());
        // Bytes 4 and 5 hold the big-endian length of the segment that starts at offset 2, which
        // includes those two length bytes; 4 plus that length ends the file right after the
        // segment, so the EXIF data stays and the image data is cut off.
        Files.write(photo.toPath(), Arrays.copyOf(bytes, 4 + ((bytes[4] & 0xff) << 8 | (bytes[5] & 0xff))));
        rowButton(TWITTER).performClick();
        settle();
        // When the photo cannot be decoded, the overlay is closed again, and the latest dialog
        // must not be left showing either.
        assertNull(mActivity.findViewById(R.id.tweet_input_text));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Android creates the content providers the manifest declares as the app starts (facebook's
     * FacebookInitProvider initialises its SDK there); Robolectric creates them only when asked.
     */
    private static void startManifestProviders() throws Exception {
        // Each provider the app's manifest declares is loaded by class name and created, so
        // Class.forName fails if a declared class is missing from the test classpath.
        Context app = RuntimeEnvironment.getApplication();
        for (ProviderInfo provider : app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS).providers) {
            Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class))
                    .create(provider);
        }
    }

    /** The ImageButton at index of the first evidence row's action bar (open, share, facebook, twitter, delete). */
    private View rowButton(int index) {
        // Robolectric does not lay views out on its own, so the group is expanded and the list
        // measured and laid out before its child views exist.
        ExpandableListView list = (ExpandableListView) mActivity.findViewById(R.id.expandable_list_view_evidence);
        list.expandGroup(0);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // Child 0 is the first group's date header and child 1 is the first evidence row beneath
        // it, whose action container holds the buttons by index.
        return ((ViewGroup) list.getChildAt(1).findViewById(R.id.action_button_container)).getChildAt(index);
    }

    /**
     * Lets the background work (AsyncTasks and AsyncTask.execute runnables, which share the serial
     * executor) finish, and runs what it posted to the main looper, a few rounds deep.
     */
    private static void settle() throws InterruptedException {
        // Four rounds allow work that posts to the main looper, which then queues more background
        // work, and so on a few levels deep.
        for (int round = 0; round < 4; round++) {
            TestSupport.idle();
            final CountDownLatch drained = new CountDownLatch(1);
            // The serial executor runs tasks one at a time in order, so this marker runs only
            // after all work queued before it has finished.
            AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    drained.countDown();
                }
            });
            // A marker that does not run within 20 seconds fails the test instead of letting it
            // hang.
            assertTrue(drained.await(20, TimeUnit.SECONDS));
        }
        TestSupport.idle();
    }
}
