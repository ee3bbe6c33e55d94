/*
 * ActiveAndroid model for the EvidenceHeader table; each row records a saved evidence file with
 * its path, name, notes, project key, type, favourite flag and saved date.
 */
package com.elvalia.ghosthuntertools.Models;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

// The following is dependencies to "ActiveAndroid"

@Table(name = "EvidenceHeader")
public class EvidenceHeader extends Model {

    @Column(name = "file_path")
    public String filePath;

    @Column(name = "file_name")
    public String fileName;

    @Column(name = "notes")
    public String notes;

    @Column(name = "project_identifer")
    public String projectIdentifier;

    /**
     * The saved date is kept twice, as text here and as a long in date_savedms; only the text form
     * has a getter.
     */
    @Column(name = "date_saved")
    public String dateSaved;

    @Column(name = "date_savedms")
    public long dateSavedMs;

    @Column(name = "evidence_type")
    public String evidenceType;

    /**
     * Stored as a String rather than a boolean, with no getter, so it is read through the public
     * field.
     */
    @Column(name = "favourited")
    public String favourited;

    public EvidenceHeader() {
        super();
    }

    /**
     * The long dateSavedMs comes last, after favourited, although its field is declared before
     * evidenceType, so callers must pass arguments in this order.
     */
    public EvidenceHeader(String filePath, String fileName, String notes, String projectIdentifier, String dateSaved, String evidenceType, String favourited, long dateSavedMs) {
        super();
        this.filePath = filePath;
        this.fileName = fileName;
        this.notes = notes;
        this.projectIdentifier = projectIdentifier;
        this.dateSaved = dateSaved;
        this.dateSavedMs = dateSavedMs;
        this.evidenceType = evidenceType;
        this.favourited = favourited;
    }

    public String getEvidenceType() {return evidenceType;}
    public String getFilePath() { return filePath; }
    public String getFileName() { return fileName; }
    public String getNotes() { return notes; }
    public String getProjectIdentifier() { return projectIdentifier; }
    public String getDateSaved() { return dateSaved; }
}
