/*
 * ActiveAndroid model for the JournalEntry table: one journal entry of a project, with title,
 * content, location, coordinates, dates, an optional audio file path and a state string.
 */
package com.elvalia.ghosthuntertools.Models;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

// The following is dependencies to "ActiveAndroid"

@Table(name = "JournalEntry")
public class JournalEntry extends Model {
    // Possible values for entryState
    public static final String ACTIVE = "ACTIVE";
    public static final String INACTIVE = "INACTIVE";
    public static final String EDITING = "EDITING";

    @Column(name = "project_identifer")
    public String projectIdentifier;

    @Column(name = "unique_identifier")
    public String uniqueIdentifer;

    @Column(name = "entry_state")
    public String entryState;

    @Column(name = "title")
    public String title;

    @Column(name = "content")
    public String content;

    @Column(name = "location")
    public String location;

    @Column(name = "coordinates")
    public String coordinates;

    @Column(name = "date_given")
    public long dateGiven;

    @Column(name = "date_saved")
    public long dateSaved;

    /**
     * Each of these set flags is its own boolean column beside the matching field (title, content,
     * location, coordinates, audio path); fields and flags are written separately and nothing here
     * keeps them in step.
     */
    @Column(name = "title_set")
    public boolean titleSet;

    @Column(name = "content_set")
    public boolean contentSet;

    @Column(name = "location_set")
    public boolean locationSet;

    @Column(name = "coordinates_set")
    public boolean coordinatesSet;

    @Column(name = "viewing")
    public boolean viewing;

    @Column(name = "journal_audio_filepath")
    public String journalAudioFilePath;

    @Column(name = "journal_audio_filepath_set")
    public boolean journalAudioFilePathSet;

    public JournalEntry () {
        super();
    }

    /**
     * Sets only the project key, state and unique identifier; every other column keeps Java's
     * defaults (null strings, zero dates, false flags) until assigned.
     */
    public JournalEntry (String projectIdentifier, String entryState, String uniqueIdentifer) {
        super();
        this.projectIdentifier = projectIdentifier;
        this.entryState = entryState;
        this.uniqueIdentifer = uniqueIdentifer;
    }
}
