/*
 * ActiveAndroid model for the image table, tying a stored image file path to a project name and
 * identifier, a long saved date and two selection flags.
 */
package com.elvalia.ghosthuntertools.Models;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

// The following is dependencies to "ActiveAndroid"

@Table(name = "image")
public class Image extends Model {

    @Column(name = "project_name")
    public String projectName;

    @Column(name = "project_identifer")
    public String projectIdentifier;

    @Column(name = "file_path")
    public String filePath;

    @Column(name = "date_saved")
    public long dateSaved;

    @Column(name = "selection_mode")
    public boolean selectionMode;

    @Column(name = "selected")
    public boolean selected;

    public Image () {
        super();
    }

    /**
     * Only selected is set explicitly; selectionMode keeps Java's default of false, so a new image
     * starts unselected and outside selection mode.
     */
    public Image (String projectName, String projectIdentifier, String filePath, long dateSaved) {
        super();
        this.projectName = projectName;
        this.projectIdentifier = projectIdentifier;
        this.filePath = filePath;
        this.dateSaved = dateSaved;
        this.selected = false;
    }
}
