/*
 * Launches the activity that the manifest marks as the launcher and checks that a project saved
 * beforehand appears on its screen. The test resolves the launcher from the package's
 * MAIN/LAUNCHER intent instead of naming it. It prints every visible text or hint to standard
 * output by walking the view tree.
 */
package com.elvalia.ghosthuntertools;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvalia.ghosthuntertools.Activities.HomeActivity;
import com.elvalia.ghosthuntertools.DAO.Repository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The start: launches the manifest's launcher activity and prints what its screen shows
 * (README: mvn -B test -Dtest=StartAppTest).
 */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {

    @Test
    public void launcherListsSavedInvestigations() throws Exception {
        // The project is saved before launch so the home list has a row to show.
        new Repository().saveNewProject("Old Mill", UUID.randomUUID());
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Takes the first activity that matches; if the manifest declares none, get(0) throws.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
        assertEquals(HomeActivity.class.getName(), launcher.activityInfo.name);

        // setup() drives the activity through create, start and resume so its views are populated
        // before they are read.
        Activity activity = Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class))
                .setup().get();
        StringBuilder screen = new StringBuilder();
        describe(activity.getWindow().getDecorView(), screen);
        System.out.println("Screen of " + launcher.activityInfo.name + ":\n" + screen);
        assertTrue(screen.toString().contains("Old Mill"));
    }

    /**
     * Walks depth-first; returning early on a view that is not visible also skips its whole
     * subtree.
     */
    private static void describe(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            // Text wins over hint; the hint is shown in brackets only when the text is empty, and
            // nothing is written when both are missing.
            if (text.length() > 0) {
                out.append("  ").append(text).append('\n');
            } else if (hint != null) {
                out.append("  [").append(hint).append("]\n");
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
