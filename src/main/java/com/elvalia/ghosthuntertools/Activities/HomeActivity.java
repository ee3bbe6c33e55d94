/*
 * onCreate builds the screen in a fixed order: repository and file manager, the restored delete
 * position, the storage permission request, the first-run version record, the list, the drawer and
 * the create button. mProjects is filled once from the ProjectHeader rows and handed to the
 * adapter, so later creates and deletes go through the adapter to keep list and rows in step.
 * Deletion takes two steps: a swipe stores the row index in mDeletePosition and shows the dialog,
 * and the dialog later calls onDelete, which reads that index.
 */
package com.elvalia.ghosthuntertools.Activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.activeandroid.query.Select;
import com.elvalia.ghosthuntertools.Adapters.RecyclerProjectListViewAdapter;
import com.elvalia.ghosthuntertools.DAO.Repository;
import com.elvalia.ghosthuntertools.Fragments.DialogFragments.InvestigationDeleteDialogFragment;
import com.elvalia.ghosthuntertools.Models.ProjectHeader;
import com.elvalia.ghosthuntertools.Models.ProjectHeaderDataObject;
import com.elvalia.ghosthuntertools.R;
import com.elvalia.ghosthuntertools.ReadWrite.FileManager;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The start screen: lists the investigations, creates one from a typed name and deletes one after
 * confirmation (swipe its row). A tap on a row opens it in ToolsActivity (the adapter does that
 * and finishes this activity). The navigation drawer opens FeedbackActivity.
 */
public class HomeActivity extends BaseActivity implements InvestigationDeleteDialogFragment.YesNoListener {

    private Repository mRepository;
    private FileManager mFileManager;
    /**
     * Shared with the adapter, which adds to and removes from this same list.
     */
    private ArrayList<ProjectHeaderDataObject> mProjects;
    private RecyclerProjectListViewAdapter mAdapter;
    private DrawerLayout mDrawerLayout;
    private EditText mProjectNameEditText;
    /**
     * The row the delete dialog asks about; kept when the activity is recreated with the dialog up.
     */
    private int mDeletePosition;
    private static final String DELETE_POSITION_KEY = "delete_position";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        SetToolbar(R.string.app_name);
        mRepository = new Repository();
        mFileManager = new FileManager();
        // Restored here because the fragment manager brings a showing dialog back on its own, and
        // that dialog can then call onDelete with this index.
        if (savedInstanceState != null) {
            mDeletePosition = savedInstanceState.getInt(DELETE_POSITION_KEY);
        }

        // Every tool saves its files under the external storage folder.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // requestPermissions returns at once, so the rest of onCreate runs while the system
            // dialog is up.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    Constants.REQUEST_FILE_PERMISSION);
        }
        recordApplicationVersion();
        setProjectList();
        setNavigationDrawer();

        mProjectNameEditText = (EditText) findViewById(R.id.new_project_name);
        findViewById(R.id.create_project_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createProject(mProjectNameEditText.getText().toString().trim());
            }
        });
    }

    /**
     * Saves the installed version the first time the app runs.
     */
    private void recordApplicationVersion() {
        // Saved only when getApplicationInfo returns null, so a saved version is not replaced on
        // later runs.
        if (mRepository.getApplicationInfo() == null) {
            try {
                mRepository.saveApplicationInfo(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
            } catch (PackageManager.NameNotFoundException e) {
                Log.e("HomeActivity", e.toString());
            }
        }
    }

    private void setProjectList() {
        mProjects = new ArrayList<ProjectHeaderDataObject>();
        // Every ProjectHeader row, with no order clause, so rows come in whatever order the
        // database gives.
        List<ProjectHeader> projectHeaders = new Select().from(ProjectHeader.class).execute();
        for (ProjectHeader projectHeader : projectHeaders) {
            mProjects.add(new ProjectHeaderDataObject(projectHeader.getProjectName(),
                    projectHeader.getDateCreated(), projectHeader.projectIdentifier));
        }

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.project_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new RecyclerProjectListViewAdapter(mProjects, this);
        recyclerView.setAdapter(mAdapter);

        // A swiped row springs back and the delete dialog asks about it.
        new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
            // Drag directions are 0 and this returns false, so rows can only be swiped, never
            // moved.
            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                    RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                int position = viewHolder.getAdapterPosition();
                // The swipe does not remove the row, so notifying a change rebinds it and brings
                // it back into view; without this the row stays swiped out of sight.
                mAdapter.notifyItemChanged(position);
                showDeleteDialog(position);
            }
        }).attachToRecyclerView(recyclerView);
    }

    private void setNavigationDrawer() {
        mDrawerLayout = (DrawerLayout) findViewById(R.id.home_drawer_layout);
        // Ties the drawer to the toolbar's navigation button; the two string ids are the
        // accessibility descriptions for opening and closing.
        ActionBarDrawerToggle drawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
                (Toolbar) findViewById(R.id.toolbar), R.string.home_drawer_open, R.string.home_drawer_close);
        mDrawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();

        ListView drawerList = (ListView) findViewById(R.id.home_nav_drawer);
        // A single entry, so every click, whatever its position, opens FeedbackActivity.
        drawerList.setAdapter(new ArrayAdapter<String>(this, R.layout.item_homepage_nav_drawer,
                new String[]{getString(R.string.feedback)}));
        drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mDrawerLayout.closeDrawer(GravityCompat.START);
                // FeedbackActivity starts a new HomeActivity when it is left.
                startActivity(new Intent(HomeActivity.this, FeedbackActivity.class));
                // Finishing takes this screen off the back stack, so the list is rebuilt from the
                // database when it comes back.
                finish();
            }
        });
    }

    /**
     * An empty name is refused; otherwise the project is saved and appended to the list.
     */
    public void createProject(String projectName) {
        // The caller trims, so a name of only spaces is refused too; for example "  " becomes ""
        // with length 0.
        if (projectName.length() == 0) {
            ToastShowShortMessage(getString(R.string.home_name_required));
            return;
        }
        // A fresh random UUID identifies the project; it is the key the next query and later
        // deletes use.
        UUID identifier = UUID.randomUUID();
        mRepository.saveNewProject(projectName, identifier);
        // The saved row is read back so the list entry gets the name and creation date as stored.
        ProjectHeader projectHeader = new Select().from(ProjectHeader.class)
                .where("project_identifer= ?", identifier.toString()).executeSingle();
        // Index mProjects.size() appends at the end; the adapter adds to mProjects itself, so it
        // is not added here too.
        mAdapter.addItem(new ProjectHeaderDataObject(projectHeader.getProjectName(),
                projectHeader.getDateCreated(), projectHeader.projectIdentifier), mProjects.size());
        mProjectNameEditText.setText("");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(DELETE_POSITION_KEY, mDeletePosition);
    }

    public void showDeleteDialog(int position) {
        // Stored before showing, since the dialog fragment holds no position and onDelete reads
        // this field.
        mDeletePosition = position;
        new InvestigationDeleteDialogFragment().show(getSupportFragmentManager(), "tag");
    }

    /**
     * Removes the project's rows (project, journal, images and their files), its evidence rows and
     * evidence files, then its list row.
     */
    @Override
    public void onDelete() {
        String projectIdentifier = mProjects.get(mDeletePosition).getProjectIdentifier();
        try {
            // If this throws, nothing further runs: evidence rows, files and the list row stay as
            // they were.
            mRepository.deleteAllProject(projectIdentifier);
        } catch (Exception e) {
            ToastShowShortMessage(getString(R.string.home_delete_failed));
            return;
        }
        // Evidence rows are deleted and the result handed to deleteFiles; this step has no catch,
        // so a throw here skips the list update.
        mFileManager.deleteFiles(mRepository.deleteAllProjectEvidence(projectIdentifier));
        // The list row goes last, so on any earlier failure the project stays visible.
        mAdapter.deleteItem(mDeletePosition);
    }
}
