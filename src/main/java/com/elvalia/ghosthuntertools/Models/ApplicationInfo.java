/*
 * ActiveAndroid model for the application_info table, storing one string column, current_version.
 * The empty constructor is the one ActiveAndroid uses when it builds instances from stored rows.
 */
package com.elvalia.ghosthuntertools.Models;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

// The following is dependencies to "ActiveAndroid"

@Table(name = "application_info")
public class ApplicationInfo extends Model {

    @Column(name = "current_version")
    public String currentVersion;

    public ApplicationInfo () {
        super();
    }

    public ApplicationInfo (String currentVersion) {
        super();
        this.currentVersion = currentVersion;
    }
}
