/*
 * Holds the shared keys and codes that screens use when passing data to each other. These are
 * request codes for permission and activity results, extra keys for projects, evidence, journals
 * and the gallery, folder names, sort-order values, and key names for Twitter login data. Sender
 * and receiver must use the same constant for a value to arrive.
 */
package com.elvalia.ghosthuntertools.Activities;

public class Constants
{
    public static final int CAMERA_RESULT = 99;
    /**
     * Request codes 1 to 5 are distinct so a result callback can tell which request it is
     * answering.
     */
    public static final int REQUEST_ID_AUDIO_FILE_PERMISSION = 1;
    public static final int REQUEST_ID_CAMERA_PERMISSION = 2;
    public static final int REQUEST_FILE_PERMISSION = 3;
    public static final int REQUEST_LOCATION_PERMISSION = 4;
    public static final int REQUEST_CODE_RECOVER_PLAY_SERVICES = 5;
    public static final String  PROJECT_NAME_TAG = "project_name";
    public static final String  PROJECT_IDENTIFIER_TAG = "project_identifer";
    public static final String  GHOST_HUNTER_FOLDER = "GhostHunterTools";
    public static final String  IMAGES_FOLDER = "Images";

    public static final String  EVIDENCE_NAME = "evidence_name";
    public static final String  EVIDENCE_ID = "evidence_id";
    public static final String  EVIDENCE_FILE_PATH = "evidence_file_path";
    public static final String  EVIDENCE_NOTES = "notes";

    // bundle tag for journal entries
    public static final String  JOURNAL_ID = "journal_id";
    public static final String  ACTIVE_JOURNAL_ID = "active_journal_id";

    /**
     * Evidence sort values run from "0" to "4". The journal values give week and month "3" and
     * "4", so the same string means different orders in the two lists.
     */
    public static final String  EVIDENCE_SORT_BY_NEWEST_DATE_FIRST = "0";
    public static final String  EVIDENCE_SORT_BY_OLDEST_DATE_FIRST = "1";
    public static final String  EVIDENCE_SORT_BY_WEEK = "2";
    public static final String  EVIDENCE_SORT_BY_MONTH = "3";
    public static final String  EVIDENCE_SORT_STATE_BY_FAVOURITES = "4";

    public static final String  JOURNAL_SORT_BY_NEWEST_DATE_FIRST = "0";
    public static final String  JOURNAL_SORT_BY_OLDEST_DATE_FIRST = "1";
    public static final String  JOURNAL_SORT_BY_WEEK = "3";
    public static final String  JOURNAL_SORT_BY_MONTH = "4";

    public static final String  CURRENT_GALLERY_POSITION = "current_gallery_position";
    public static final String  GALLERY_IMAGE_PATHS = "gallery_image_paths";
    public static final String  GALLERY_VIEW_TAG = "active_gallery_view";
    public static final String  IMAGE_PATH = "image_path";

    public static final int TWITTER_WEBVIEW_REQUEST_CODE = 100;
    /**
     * These are key names under which token values are kept, not the values themselves.
     */
    public static final String TWITTER_ACCESS_TOKEN_SECRET = "access_token_secret";
    public static final String TWITTER_ACCESS_TOKEN = "access_token";

}
