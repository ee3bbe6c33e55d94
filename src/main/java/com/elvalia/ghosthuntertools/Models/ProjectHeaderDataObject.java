/*
 * Plain holder, not an ActiveAndroid model, for a project's name, creation date and identifier;
 * the fields are private with only getters, so they are fixed at construction.
 */
package com.elvalia.ghosthuntertools.Models;

/** Data object for the ProjectHeader db table */

public class ProjectHeaderDataObject {

    private String mProjectName;
    private String mProjectCreatedDate;
    private String mProjectIdentifier;

    /**
     * Null arguments are kept as given and returned later by the getters.
     */
    public ProjectHeaderDataObject(String projectName, String projectCreatedDate, String projectIdentifier) {
        this.mProjectName = projectName;
        this.mProjectCreatedDate = projectCreatedDate;
        this.mProjectIdentifier = projectIdentifier;
    }

    // Getter methods
    public String getProjectName () {
        return mProjectName;
    }

    public String getProjectCreatedDate () {
        return mProjectCreatedDate;
    }

    public String getProjectIdentifier () {
        return mProjectIdentifier;
    }
}
