/*
 * ActiveAndroid model for the project_header table; each row holds a project's name, identifier
 * key, creation date text and the sort-state strings for its evidence and journal views.
 */
package com.elvalia.ghosthuntertools.Models;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

// The following is dependencies to "ActiveAndroid"

@Table (name = "project_header")
public class ProjectHeader extends Model {

    @Column(name = "project_name")
    public String projectName;

    @Column(name = "project_identifer")
    public String projectIdentifier;

    @Column(name = "date_create")
    public String dateCreated;

    @Column(name = "evidence_sort_state")
    public String evidenceSortState;

    @Column(name = "journal_sort_state")
    public String journalSortState;

    public ProjectHeader () {
        super();
    }

    // Arguments run name, identifier, created date, then sort states; ProjectHeaderDataObject
    // takes name, created date, identifier instead, so the two orders must not be mixed up.
    public ProjectHeader(String projectName, String projectIdentifier, String dateCreated, String evidenceSortState, String journalSortState) {
        super();
        this.projectName = projectName;
        this.projectIdentifier = projectIdentifier;
        this.dateCreated = dateCreated;
        this.evidenceSortState = evidenceSortState;
        this.journalSortState = journalSortState;
    }

    // Only name and creation date have getters; the identifier and sort states are read through
    // the public fields.
    public String getProjectName () {
        return this.projectName;
    }

    public String getDateCreated () {
        return this.dateCreated;
    }
}
