package com.elvalia.ghosthuntertools;

import android.content.Intent;
import android.os.Looper;

import com.elvalia.ghosthuntertools.Activities.ToolsActivity;
import com.elvalia.ghosthuntertools.DAO.Repository;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.UUID;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: a saved project and the tools screen opened on it, as HomeActivity's list does.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /** Saves a project as HomeActivity does and returns its identifier. */
    public static String saveProject(String name) {
        UUID identifier = UUID.randomUUID();
        new Repository().saveNewProject(name, identifier);
        return identifier.toString();
    }

    /** Opens ToolsActivity with the extras RecyclerProjectListViewAdapter gives it. */
    public static ActivityController<ToolsActivity> openTools(String name, String identifier) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ToolsActivity.class)
                .putExtra("project_name", name)
                .putExtra("project_identifer", identifier);
        ActivityController<ToolsActivity> controller = Robolectric.buildActivity(ToolsActivity.class, intent).setup();
        idle();
        return controller;
    }

    /** Runs the work posted to the main looper (Robolectric's paused looper mode). */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
