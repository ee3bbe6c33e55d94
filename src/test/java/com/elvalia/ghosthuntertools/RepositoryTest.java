/*
 * Runs Repository against a real database under Robolectric and checks its rules through its
 * public methods: toggling favourites and filtering by them, per-project sort states, journal
 * entry state changes, gallery image order and deletion, and deleting a project. Each test saves
 * one or two projects through TestSupport and gives the second one its own rows. Checking that the
 * second project's rows survive is how each test shows that queries and deletes stay inside one
 * project identifier.
 */
package com.elvalia.ghosthuntertools;

import com.activeandroid.query.Select;
import com.elvalia.ghosthuntertools.DAO.Repository;
import com.elvalia.ghosthuntertools.DAO.Repository.JournalUpdateType;
import com.elvalia.ghosthuntertools.Models.EvidenceHeader;
import com.elvalia.ghosthuntertools.Models.Image;
import com.elvalia.ghosthuntertools.Models.JournalEntry;
import com.elvalia.ghosthuntertools.Models.ProjectHeader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The rules of Repository over the database: favourites, sort states, journal entry states,
 * gallery images and deleting a whole project.
 */
@RunWith(RobolectricTestRunner.class)
public class RepositoryTest {

    /**
     * JUnit makes a new test instance for each test method, so each test gets its own Repository.
     */
    private final Repository mRepository = new Repository();

    @Test
    public void favouriteTogglesBetweenZeroAndOneAndFiltersEvidence() {
        String project = TestSupport.saveProject("Old Mill");
        String other = TestSupport.saveProject("Chapel");
        // Three evidence rows go in: two belong to the project under test and one to the other
        // project, so every per-project query should see exactly two.
        mRepository.saveEvidenceToDatabase("/a.jpg", "a.jpg", "", project, "01-01-2020", "PHOTO", 1L);
        mRepository.saveEvidenceToDatabase("/b.jpg", "b.jpg", "", project, "01-01-2020", "PHOTO", 2L);
        mRepository.saveEvidenceToDatabase("/c.jpg", "c.jpg", "", other, "01-01-2020", "PHOTO", 3L);
        List<EvidenceHeader> evidence = mRepository.loadAllEvidenceFromDatabase(project);
        assertEquals(2, evidence.size());
        // The later check that the only favourite is "/a.jpg" relies on the load returning a.jpg
        // first.
        long first = evidence.get(0).getId();
        long otherId = mRepository.loadAllEvidenceFromDatabase(other).get(0).getId();

        assertFalse(mRepository.isAnyEvidenceFavourited(project));
        // Favourite state is kept as the strings "0" and "1", and the toggle returns the new
        // value.
        assertEquals("0", mRepository.getIsEvidenceFavourited(first));
        assertEquals("1", mRepository.updadeEvidenceHeaderFavourite(first));
        assertEquals("1", mRepository.getIsEvidenceFavourited(first));
        assertTrue(mRepository.isAnyEvidenceFavourited(project));
        List<EvidenceHeader> favourites = mRepository.loadEvidenceFromDatabaseByFavourites(project);
        assertEquals(1, favourites.size());
        assertEquals("/a.jpg", favourites.get(0).filePath);

        // Favouriting the other project's evidence must leave this project's favourites list at
        // one row.
        mRepository.updadeEvidenceHeaderFavourite(otherId);
        assertEquals(1, mRepository.loadEvidenceFromDatabaseByFavourites(project).size());
        // A second toggle on the same row turns it back to "0", so no favourite is left in the
        // project.
        assertEquals("0", mRepository.updadeEvidenceHeaderFavourite(first));
        assertFalse(mRepository.isAnyEvidenceFavourited(project));
        assertTrue(mRepository.loadEvidenceFromDatabaseByFavourites(project).isEmpty());

        mRepository.updateEvidenceHeaderNotes(first, "cold spot");
        assertEquals("cold spot", mRepository.getEvidenceHeaderNotes(first));
        // A row whose notes were never set reads back as the empty string, not null.
        assertEquals("", mRepository.getEvidenceHeaderNotes(evidence.get(1).getId()));
    }

    @Test
    public void sortStatesAreStoredPerProjectAndZeroForMissingProject() {
        String project = TestSupport.saveProject("Old Mill");
        String other = TestSupport.saveProject("Chapel");
        // An identifier with no project behind it reads back as "0" and does not throw.
        assertEquals("0", mRepository.getProjectSortByEvidenceState("no-such-project"));
        assertEquals("0", mRepository.getProjectSortByEvidenceState(project));
        // Setting the evidence sort to "2" on one project leaves the other project at "0".
        mRepository.updateProjectSortByEvidenceState(project, "2");
        assertEquals("2", mRepository.getProjectSortByEvidenceState(project));
        assertEquals("0", mRepository.getProjectSortByEvidenceState(other));

        assertEquals("0", mRepository.getJournalEntrySortState(project));
        // Setting the journal sort to "0" while it already reads "0" returns false; changing it to
        // "3" returns true.
        assertFalse(mRepository.updateJournalEntrySortState(project, "0"));
        assertTrue(mRepository.updateJournalEntrySortState(project, "3"));
        assertEquals("3", mRepository.getJournalEntrySortState(project));
        assertEquals("0", mRepository.getJournalEntrySortState(other));
        // The journal sort state is stored apart from the evidence sort state, so the earlier "2"
        // is unchanged.
        assertEquals("2", mRepository.getProjectSortByEvidenceState(project));
    }

    @Test
    public void journalEntriesStartInactiveUpdateAndTurnActiveWhenListed() {
        String project = TestSupport.saveProject("Old Mill");
        String other = TestSupport.saveProject("Chapel");
        JournalEntry entry = mRepository.saveNewJournalEntryToDatabase(project);
        assertNotNull(entry.getId());
        // A new entry starts INACTIVE and can be found again by its unique identifier.
        assertEquals(JournalEntry.INACTIVE, entry.entryState);
        assertEquals(entry.getId(), mRepository.getJournalEntryByUniqueId(entry.uniqueIdentifer).getId());
        long otherId = mRepository.saveNewJournalEntryToDatabase(other).getId();
        long id = entry.getId();

        assertTrue(mRepository.updateJournalEntry(id, JournalUpdateType.TITLE, "Night one"));
        // EDITING and VIEWING take no value, so null is passed for them; only TITLE uses the
        // string, and it also sets titleSet.
        assertTrue(mRepository.updateJournalEntry(id, JournalUpdateType.EDITING, null));
        assertTrue(mRepository.updateJournalEntry(id, JournalUpdateType.VIEWING, null));
        JournalEntry stored = mRepository.getJournalEntry(id);
        assertEquals("Night one", stored.title);
        assertTrue(stored.titleSet);
        assertEquals(JournalEntry.EDITING, stored.entryState);
        assertTrue(stored.viewing);
        // VIEWING toggles the flag, so calling it a second time turns viewing back to false.
        assertTrue(mRepository.updateJournalEntry(id, JournalUpdateType.VIEWING, null));
        assertFalse(mRepository.getJournalEntry(id).viewing);
        // An Id with no entry makes the update return false.
        assertFalse(mRepository.updateJournalEntry(9999L, JournalUpdateType.TITLE, "x"));

        // Listing a project's entries switches them to ACTIVE in the database as well, keeps their
        // titles and leaves the other project's entry INACTIVE.
        List<JournalEntry> listed = mRepository.getAllJournalEntriesForProject(project);
        assertEquals(1, listed.size());
        assertEquals(JournalEntry.ACTIVE, listed.get(0).entryState);
        assertEquals(JournalEntry.ACTIVE, mRepository.getJournalEntry(id).entryState);
        assertEquals("Night one", mRepository.getJournalEntry(id).title);
        assertEquals(JournalEntry.INACTIVE, mRepository.getJournalEntry(otherId).entryState);
    }

    @Test
    public void galleryImagesComeNewestFirstAndDeleteByPath() throws Exception {
        String project = TestSupport.saveProject("Old Mill");
        // Images are saved out of date order (1000, 3000, 2000), and another project gets the
        // newest one (4000), so the order and the filter are both tested.
        mRepository.saveImage("Old Mill", project, "/old.jpg", 1000L);
        mRepository.saveImage("Old Mill", project, "/new.jpg", 3000L);
        mRepository.saveImage("Old Mill", project, "/mid.jpg", 2000L);
        mRepository.saveImage("Chapel", TestSupport.saveProject("Chapel"), "/chapel.jpg", 4000L);

        List<Image> images = mRepository.getGalleryImages(project);
        assertEquals(3, images.size());
        assertEquals("/new.jpg", images.get(0).filePath);
        assertEquals("/old.jpg", images.get(2).filePath);
        // Newest first by dateSaved: 3000, 2000, 1000.
        assertEquals(Arrays.asList("/new.jpg", "/mid.jpg", "/old.jpg"),
                mRepository.getProjectGalleryImagePathsByDate(project));
        // A null project identifier gives an empty list, not an exception.
        assertTrue(mRepository.getGalleryImages(null).isEmpty());

        assertEquals(2000L, mRepository.getGalleryImage("/mid.jpg").dateSaved);
        // Deleting by file path removes only that row, so looking it up afterwards gives null.
        mRepository.deleteGalleryImage("/mid.jpg");
        assertNull(mRepository.getGalleryImage("/mid.jpg"));
        assertEquals(Arrays.asList("/new.jpg", "/old.jpg"), mRepository.getProjectGalleryImagePathsByDate(project));
    }

    @Test
    public void deleteAllProjectRemovesProjectEntriesImagesAndFiles() throws Exception {
        String project = TestSupport.saveProject("Old Mill");
        String other = TestSupport.saveProject("Chapel");
        // Real empty files are made in the app's files directory so the test can check that
        // deleting the project also removes the image file on disk.
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        File photo = new File(dir, "photo.jpg");
        File kept = new File(dir, "kept.jpg");
        assertTrue(photo.createNewFile());
        assertTrue(kept.createNewFile());
        mRepository.saveImage("Old Mill", project, photo.getPath(), 1000L);
        mRepository.saveImage("Chapel", other, kept.getPath(), 1000L);
        mRepository.saveNewJournalEntryToDatabase(project);
        mRepository.saveNewJournalEntryToDatabase(project);
        mRepository.saveNewJournalEntryToDatabase(other);

        // Deletes the project row, its journal entries, its gallery rows and their files;
        // everything saved under the other project must stay.
        mRepository.deleteAllProject(project);

        assertNull(findProject(project));
        assertTrue(mRepository.getAllJournalEntriesForProject(project).isEmpty());
        assertTrue(mRepository.getGalleryImages(project).isEmpty());
        assertFalse(photo.exists());
        assertNotNull(findProject(other));
        assertEquals(1, mRepository.getAllJournalEntriesForProject(other).size());
        assertEquals(1, mRepository.getGalleryImages(other).size());
        assertTrue(kept.exists());
    }

    /**
     * Looks up the project row directly through the project_identifer column; returns null when no
     * row matches.
     */
    private static ProjectHeader findProject(String identifier) {
        return new Select().from(ProjectHeader.class).where("project_identifer= ?", identifier).executeSingle();
    }
}
