package com.elvalia.ghosthuntertools.DAO;

import android.util.Log;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.elvalia.ghosthuntertools.Activities.Constants;
import com.elvalia.ghosthuntertools.Events.MessageLoadEvidenceEvent;
import com.elvalia.ghosthuntertools.Models.ApplicationInfo;
import com.elvalia.ghosthuntertools.Models.EvidenceHeader;
import com.elvalia.ghosthuntertools.Models.Image;
import com.elvalia.ghosthuntertools.Models.JournalEntry;
import com.elvalia.ghosthuntertools.Models.ProjectHeader;
import com.elvalia.ghosthuntertools.ReadWrite.FileManager;
import com.elvalia.ghosthuntertools.Utilities.Comparators.NewestToOldestImageDateComparer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

/**
 * The Repository is where the data from our database is collected and modified.
 */
public class Repository {

    /**
     * Values are persisted through toString(). INACTIVE, ACTIVE and EDITING are written into
     * entryState, VIEWING toggles a flag, and DATE changes no field in updateJournalEntry but the
     * entry is still saved.
     */
    public enum JournalUpdateType {
        TITLE,
        DATE,
        LOCATION,
        COORDINATES,
        CONTENT,
        AUDIO,
        INACTIVE,
        ACTIVE,
        EDITING,
        VIEWING,
    }

    public enum JournalSortByType {
        SORT_BY_NEWEST_DATE_FIRST,
        SORT_BY_OLDEST_DATE_FIRST,
        SORT_BY_WEEK,
        SORT_BY_MONTH,
        SORT_BY_BETWEEN_DATES,
    }

    public Repository() {

    }

    /**
     * Saves the related application info onto the database.
     */
    public void saveApplicationInfo(String versionNumber) {
        ApplicationInfo applicationInfo = new ApplicationInfo(versionNumber);
        applicationInfo.save();
    }

    /**
     * Get the application info from the database.
     */
    public ApplicationInfo getApplicationInfo() {
        // Reads only the row with Id 1, so later saveApplicationInfo calls add rows this method
        // never returns.
        ApplicationInfo applicationInfo = ApplicationInfo.load(
                ApplicationInfo.class, 1L);
        return applicationInfo;
    }

    /**
     * When a project is deleted, all project data is deleted.
     * This method removes all associated data with the project.
     *
     * @throws Exception
     */
    public void deleteAllProject(String mProjectId)
            throws Exception {
        Repository repository = new Repository();
        FileManager fileManager = new FileManager();

        //delete project header
        repository.deleteProject(mProjectId);

        //delete journal entries
        List<JournalEntry> projectJournalEntries =
                repository.getAllJournalEntriesForProject(
                        mProjectId);
        if (projectJournalEntries.size() > 0) {
            repository.deleteJournalEntries(projectJournalEntries);
        }

        //delete images
        List<Image> galleryImageHeaders =
                repository.getGalleryImages(mProjectId);
        if (galleryImageHeaders.size() > 0) {
            // Image rows are deleted before their files. A failure part way through that delete is
            // swallowed, and the loop below still deletes every file in the list.
            repository.deleteGalleryImageHeaders(galleryImageHeaders);
            for (Image galleryImage : galleryImageHeaders) {
                fileManager.deleteFile(galleryImage.filePath);
            }
        }
    }

    /**
     * Saves a new project.
     */
    public void saveNewProject(String projectName, UUID identifier) {
        // setup current date
        SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
        // Stored as a day-month-year string with two-digit day and month, formatted in the default
        // locale.
        String formattedDate = formatter.format(new Date());
        ProjectHeader projectHeader = new ProjectHeader(projectName,
                identifier.toString(), formattedDate, Constants.EVIDENCE_SORT_BY_NEWEST_DATE_FIRST,
                Constants.JOURNAL_SORT_BY_NEWEST_DATE_FIRST);
        projectHeader.save();
    }

    /**
     * Save the associated Evidence data.
     */
    public void saveEvidenceToDatabase(String filePath, String fileName,
            String notes, String projectIdentifier, String dateSaved, String evidenceType, long dateSavedMs) {
        // New evidence always starts unfavourited ("0").
        EvidenceHeader evidenceHeader = new EvidenceHeader(filePath, fileName,
                notes, projectIdentifier, dateSaved, evidenceType, "0", dateSavedMs);
        evidenceHeader.save();
        // Posted only after save so that subscribers reloading evidence see the new row.
        EventBus.getDefault()
                .post(new MessageLoadEvidenceEvent(true));
    }

    /**
     * This method is used when a use selects the option to sort
     * journal entries in a certain way
     * i.e by newest first, oldest first.
     *
     * @return true if the stored state was changed
     */
    public boolean updateJournalEntrySortState(String projectIdentifier,
            String stateType) {
        boolean changed = false;

        // The column name is spelled "project_identifer" and must match the model's column
        // exactly. A project with this identifier must exist, and its journalSortState must be
        // non-null.
        ProjectHeader ph = new Select().from(ProjectHeader.class).where(
                "project_identifer= ?", projectIdentifier).executeSingle();
        // Saves only when the state actually differs, so the return value tells callers whether a
        // re-sort is needed.
        if (!ph.journalSortState.equals(stateType)) {
            ph.journalSortState = stateType;
            ph.save();
            changed = true;
        }
        return changed;
    }

    /**
     * Method is used to get the state of {@link JournalSortByType}
     */
    public String getJournalEntrySortState(String projectIdentifier) {
        ProjectHeader ph = new Select().from(ProjectHeader.class).where(
                "project_identifer= ?", projectIdentifier).executeSingle();
        return ph.journalSortState;
    }

    /**
     * Used to get a specific JournalEntry
     */
    public JournalEntry getJournalEntry(long id) {
        JournalEntry journalEntry = JournalEntry.load(JournalEntry.class, id);
        return journalEntry;
    }

    /**
     * When the user decides to set up a new entry,
     * generate a Journal object and store it into the database
     */
    public JournalEntry saveNewJournalEntryToDatabase(
            String projectIdentifier) {
        // The random identifier lets the freshly saved row be read back by a value known before
        // the save.
        String uniqueId = UUID.randomUUID()
                .toString();
        // New entries always start INACTIVE.
        JournalEntry journalEntry = new JournalEntry(
                projectIdentifier,
                JournalUpdateType.INACTIVE.toString(), uniqueId);
        journalEntry.save();
        return getJournalEntryByUniqueId(uniqueId);
    }

    /**
     * This method locates journal items based on unique identifier.
     */
    public JournalEntry getJournalEntryByUniqueId(String uniqueIdentiferValue) {
        JournalEntry journalEntry = new Select().from(JournalEntry.class).where(
                "unique_identifier= ?", uniqueIdentiferValue).executeSingle();
        return journalEntry;
    }

    /**
     * Used to update the selected item in the Repository.
     *
     * @param id              unique identifier
     * @param journalUpdateType its an identifier for what you want updated.
     *                        For instances if you just want to change the date
     *                        you can place {@link JournalUpdateType}.DATE
     * @param data            the data to represent the update.  If for the above
     *                        example...you would place the date into the param.
     */
    public boolean updateJournalEntry(long id,
            JournalUpdateType journalUpdateType, String data) {
        boolean success = true;
        JournalEntry journalEntry = null;
        // Any exception, including a missing id that leaves journalEntry null, is caught, logged
        // and reported as false.
        try {
            // get our db obj
            journalEntry = JournalEntry.load(JournalEntry.class, id);
            if (journalUpdateType == JournalUpdateType.TITLE) {
                journalEntry.title = data;
                journalEntry.titleSet = true;
            } else if (journalUpdateType == JournalUpdateType.LOCATION) {
                journalEntry.location = data;
                journalEntry.locationSet = true;
            } else if (journalUpdateType == JournalUpdateType.COORDINATES) {
                journalEntry.coordinates = data;
                journalEntry.coordinatesSet = true;
            } else if (journalUpdateType == JournalUpdateType.CONTENT) {
                journalEntry.content = data;
                journalEntry.contentSet = true;
            } else if (journalUpdateType == JournalUpdateType.AUDIO) {
                journalEntry.journalAudioFilePath = data;
                journalEntry.journalAudioFilePathSet = true;
            } else if (journalUpdateType.equals(JournalUpdateType.INACTIVE)) {
                journalEntry.entryState = JournalUpdateType.INACTIVE.toString();
            } else if (journalUpdateType.equals(JournalUpdateType.ACTIVE)) {
                journalEntry.entryState = JournalUpdateType.ACTIVE.toString();
            } else if (journalUpdateType.equals(JournalUpdateType.EDITING)) {
                journalEntry.entryState = JournalUpdateType.EDITING.toString();
            }  else if (journalUpdateType.equals(JournalUpdateType.VIEWING)) {
                // Toggles rather than sets, so two VIEWING updates restore the previous value.
                journalEntry.viewing = !journalEntry.viewing;
            }
            journalEntry.save();
        } catch (Exception e) {
            success = false;
            Log.e(e.toString(), "ERROR");
        }
        return success;
    }

    /**
     * Used to update the selected item in the Repository.
     * Method used solely for containing a long value type.
     *
     * @param id       unique identifier
     */
    public boolean updateJournalEntry(long id, long dateGiven) {
        boolean success = true;
        JournalEntry journalEntry = null;
        try {
            // get our db obj
            journalEntry = JournalEntry.load(JournalEntry.class, id);
            // dateGiven is a separate field from dateSaved, which stampJournalEntryCreationTime
            // sets.
            journalEntry.dateGiven = dateGiven;
            journalEntry.save();
        } catch (Exception e) {
            success = false;
            Log.e(e.toString(), "ERROR");
        }
        return success;
    }

    /**
     * Used to update the selected item in the Repository.
     * Method used solely for containing a long value type.
     */
    public boolean stampJournalEntryCreationTime(long id, long timeMs) {
        boolean success = true;
        JournalEntry journalEntry = null;
        try {
            // get our db obj
            journalEntry = JournalEntry.load(JournalEntry.class, id);
            journalEntry.dateSaved = timeMs;
            journalEntry.save();
        } catch (Exception e) {
            success = false;
            Log.e(e.toString(), "ERROR");
        }
        return success;
    }

    /**
     * Used to update the selected item in the Repository.
     *
     * @param journalEntry The journal entry you want to update.
     */
    public void updateGivenJournalEntry(JournalEntry journalEntry) {
        journalEntry.save();
    }

    /**
     * Queries the database for all the JournalEntryItems of a project
     * and marks every entry that is not active as active.
     *
     * @return A list of all JournalEntryItems of the project
     */
    public List<JournalEntry> getAllJournalEntriesForProject(
            String projectIdentifier) {
        List<JournalEntry> journalList = new Select().from(JournalEntry.class)
                .where(
                        "project_identifer= ?", projectIdentifier)
                .execute();

        // Reading also writes. After this loop every returned entry is ACTIVE, and each one that
        // was not is saved individually. entryState must be non-null.
        for (JournalEntry journalEntry : journalList) {
            if (!journalEntry.entryState.equals(JournalUpdateType.ACTIVE.toString())) {
               journalEntry.entryState = JournalUpdateType.ACTIVE.toString();
                updateGivenJournalEntry(journalEntry);
            }
        }
        return journalList;
    }

    /**
     * Used to delete an entry in the Repository
     *
     * @param journalEntries a list of JournalEntry objects to be deleted.
     */
    public void deleteJournalEntries(List<JournalEntry> journalEntries) {
        // Deletes one row per entry. If one delete throws, the remaining entries are skipped and
        // the caller is not told.
        try {
            for (JournalEntry journalEntry : journalEntries) {
                new Delete().from(JournalEntry.class)
                        .where(
                                "Id = ?", journalEntry.getId())
                        .execute();
            }
        } catch (Exception e) {
            // failures are ignored
        }
    }

    /**
     * Used to delete an entry in the Repository
     */
    public boolean deleteJournalEntry(long journalEntryId) {
        boolean success = true;
        try {
            // Deleting an id that does not exist is not an exception, so this still returns true.
            new Delete().from(JournalEntry.class).where(
                            "Id = ?", journalEntryId)
                    .execute();
        } catch (Exception e) {
            success = false;
        }
        return success;
    }

    /**
     * Used to set a projects state on what state the user wants to
     * sort evidence through.
     */
    public void updateProjectSortByEvidenceState(String projectIdentifier,
            String stateType) {
        // Unlike the getter below, this requires the project to exist.
        ProjectHeader ph = new Select().from(ProjectHeader.class).where(
                "project_identifer= ?", projectIdentifier).executeSingle();
        ph.evidenceSortState = stateType;
        ph.save();
    }

    /**
     * Used to get the state for how evidence should be sorted,
     * "0" if the project is not found.
     */
    public String getProjectSortByEvidenceState(String projectIdentifier) {
        ProjectHeader ph = new Select().from(ProjectHeader.class).where(
                "project_identifer= ?", projectIdentifier).executeSingle();
        // A missing project yields "0" instead of null.
        return ph == null ? Constants.EVIDENCE_SORT_BY_NEWEST_DATE_FIRST : ph.evidenceSortState;
    }

    /**
     * Used to set the "0" or "1" state.
     * "0" for non-favourited and "1" for favourited.
     */
    public String updadeEvidenceHeaderFavourite(long id) {
        EvidenceHeader eh = EvidenceHeader.load(EvidenceHeader.class, id);
        // Any value other than "0" becomes "0", so repeated calls alternate between "1" and "0".
        if (eh.favourited.equals("0")) {
            eh.favourited = "1";
        } else {
            eh.favourited = "0";
        }
        eh.save();

        return eh.favourited;
    }

    /**
     * Returns our notes string value to show the user.
     */
    public String getEvidenceHeaderNotes(long id) {
        EvidenceHeader eh = EvidenceHeader.load(EvidenceHeader.class, id);
        return eh.notes;
    }

    /**
     * Used to save a notes annotation to the evidenceHeader object.
     */
    public void updateEvidenceHeaderNotes(long id, String notes) {
        EvidenceHeader eh = EvidenceHeader.load(EvidenceHeader.class, id);
        eh.notes = notes;
        eh.save();
    }

    /**
     * Used to return "1" if the evidence header item is favourited, "0" otherwise.
     */
    public String getIsEvidenceFavourited(long id) {
        EvidenceHeader eh = EvidenceHeader.load(EvidenceHeader.class, id);
        return eh.favourited;
    }

    /**
     * Used to load all the evidence for a given project.
     */
    public List<EvidenceHeader> loadAllEvidenceFromDatabase(String projectIdentifier) {
        List<EvidenceHeader> evidenceList = new Select().from(
                EvidenceHeader.class).where("project_identifer= ?",
                projectIdentifier).execute();
        return evidenceList;
    }

    /**
     * Only load from the database the evidence that is favourited.
     */
    public List<EvidenceHeader> loadEvidenceFromDatabaseByFavourites(String projectIdentifier) {
        // Filtering happens in memory after loading all of the project's evidence. favourited must
        // be non-null on every row.
        List<EvidenceHeader> evidenceList = new Select().from(
                EvidenceHeader.class).where("project_identifer= ?",
                projectIdentifier).execute();

        List<EvidenceHeader> evidenceListFavourites = new LinkedList<EvidenceHeader>();
        for (EvidenceHeader eh : evidenceList) {
            if (eh.favourited.equals("1")) {
                evidenceListFavourites.add(eh);
            }
        }
        return evidenceListFavourites;
    }

    /**
     * Used to query the database to see if any evidence is favourited.
     */
    public boolean isAnyEvidenceFavourited(String projectIdentifier) {
        // Returns false for a project with no evidence, and also when none of its rows holds "1".
        boolean anyFavourited = true;

        List<EvidenceHeader> evidenceList = new Select().from(
                EvidenceHeader.class).where("project_identifer= ?",
                projectIdentifier).execute();

        List<EvidenceHeader> evidenceListFavourites = new LinkedList<EvidenceHeader>();
        for (EvidenceHeader eh : evidenceList) {
            if (eh.favourited.equals("1")) {
                evidenceListFavourites.add(eh);
            }
        }

        if (evidenceListFavourites.size() <= 0) {
            anyFavourited = false;
        }

        return anyFavourited;
    }

    /**
     * Used to delete a project from the database.
     */
    public void deleteProject(String projectIdentifier) {
        ProjectHeader ph = new Select().from(ProjectHeader.class).where(
                "project_identifer= ?", projectIdentifier).executeSingle();

        // The project must exist, otherwise ph is null here.
        Long id = ph.getId();
        new Delete().from(ProjectHeader.class).where(
                "Id = ?", id).execute();
    }

    /**
     * Used to delete ALL evidence for a given project.
     *
     * @return the file paths of the deleted evidence
     */
    public ArrayList<String> deleteAllProjectEvidence(String projectIdentifier) {
        List<EvidenceHeader> evidenceList = loadAllEvidenceFromDatabase(
                projectIdentifier);

        ArrayList<String> filePaths = new ArrayList<String>();

        // Rows are removed one at a time. Files on storage are not touched; the returned paths are
        // left for the caller to delete.
        for (EvidenceHeader eh : evidenceList) {
            // this is the file path to the evidence file on storage
            filePaths.add(eh.filePath);

            // this is the reference to the evidence item inside db
            Long id = eh.getId();
            new Delete().from(EvidenceHeader.class).where(
                    "Id = ?", id).execute();
        }

        return filePaths;
    }

    /**
     * Used to delete the local evidence database items.
     */
    public void deleteEvidence(String evidenceId) {
        // The string id is bound as the Id parameter.
        new Delete().from(EvidenceHeader.class).where(
                "Id = ?", evidenceId).execute();
    }

    /**
     * Used to save a gallery image to the image database.
     */
    public void saveImage(String projectName, String projectIdentifier,
            String filePath, long dateSaved) {

        Image image =
                new Image(projectName, projectIdentifier, filePath, dateSaved);
        image.save();
    }

    /**
     * Used to get all the project images.
     */
    public List<Image> getGalleryImages(String projectIdentifier) {
        List<Image> images = new ArrayList<Image>();

        // A null identifier returns an empty list without querying the database.
        if (projectIdentifier != null) {
            images =
                    new Select().from(Image.class)
                            .where(
                                    "project_identifer= ?",
                                    projectIdentifier)
                            .execute();

            // Sorted newest first so that index 0 is the most recent image.
            Collections.sort(images, new NewestToOldestImageDateComparer());
        }
        return images;
    }

    /**
     * Used to get the project images.
     */
    public List<String> getProjectGalleryImagePathsByDate(
            String projectIdentifier) {
        // get our images from database
        List<Image> images =
                new Select().from(Image.class)
                        .where(
                                "project_identifer= ?",
                                projectIdentifier)
                        .execute();
        // Unlike getGalleryImages, there is no null check on the identifier.
        List<String> imagePaths = new ArrayList<String>();

        // have our images sorted by date
        Collections.sort(images, new NewestToOldestImageDateComparer());

        // place into filePath list
        for (int i = 0; i < images.size(); i++) {
            imagePaths.add(images.get(i).filePath);
        }

        return imagePaths;
    }

    /**
     * Used to get referenced gallery image.
     */
    public Image getGalleryImage(String filePath) {
        String coloumnName = "file_path";

        // Returns the first row with this path, or null if there is none.
        Image image = new Select().from(Image.class).where(
                coloumnName + "= ?", filePath).executeSingle();
        return image;
    }

    /**
     * Used to delete the referenced gallery image from the
     * application database.
     */
    public void deleteGalleryImage(String filePath) {
        String columnName = "file_path";

        // Removes every Image row that shares this path, not only the first.
        new Delete().from(Image.class).where(
                columnName + "= ?", filePath).execute();
    }

    /**
     * Used to delete all project images from the application database.
     */
    public void deleteGalleryImageHeaders(List<Image> galleryImages) {
        try {
            // If one delete throws, the images after it stay in the database and the error is not
            // reported.
            for (Image galleryImage : galleryImages) {
                new Delete().from(Image.class)
                        .where(
                                "Id = ?", galleryImage.getId())
                        .execute();
            }
        } catch (Exception e) {
            // failures are ignored
        }
    }
}
