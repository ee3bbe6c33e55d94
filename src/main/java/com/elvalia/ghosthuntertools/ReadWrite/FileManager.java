package com.elvalia.ghosthuntertools.ReadWrite;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.elvalia.ghosthuntertools.DAO.Repository;
import com.elvalia.ghosthuntertools.Enums.AudioSaveState.EnumAudioSaveState;
import com.elvalia.ghosthuntertools.Enums.ImageSaveState.EnumImageSaveState;
import com.elvalia.ghosthuntertools.Models.Image;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

/**
 * This class is used to manage file operations like storage, update, copy and delete
 */
public class FileManager {

    //Declarations
    private Repository mRepository = new Repository();

    /**
     * Save file
     * @param fileSource - source of file
     * @param fileName - The name of the file
     * @param projectName - The project name associated with the file
     * @param notes - Notes of the file
     * @param projectIdentifier - Identifier of the project
     * @return AudSaveState - the state of the recording
     * @throws IOException - throws exeption
     */
    public EnumAudioSaveState saveAudio(String fileSource,  String fileName, String projectName, String notes, String projectIdentifier) throws IOException {
        // Starts as the failure state and changes only to EXISTS or SUCCESS. A failed copy throws
        // IOException and does not return this value.
        EnumAudioSaveState audSaveState = EnumAudioSaveState.AUDIO_FILE_SAVE_FAIL;

        final String GHOSTHUNTERTOOLS_FOLDER = "GhostHunterTools";
        // Files go under <external storage>/GhostHunterTools/<projectName>/<dd-MM-yyyy>, so the
        // same name can be reused on different days.
        String fileDestination = createDirIfNotExist(GHOSTHUNTERTOOLS_FOLDER, projectName);
        String extension = ".mp3";
        String fullFileName = fileName + extension;
        String fullPath = fileDestination + "/" + fullFileName;

        // An existing file is never overwritten. No copy and no database row are made for it.
        boolean fileExists = isFileName(fullPath);
        if (fileExists) {
            audSaveState = EnumAudioSaveState.AUDIO_FILE_EXISTS;
        } else {

            File sourceFile = new File(fileSource);
            File destinationFile = new File(fileDestination, fullFileName);

            // The copy runs before the database write, so a copy that throws leaves no record.
            copyFileToDirectory(sourceFile, destinationFile);

            // The record gets today's date as dd-MM-yyyy text plus the current time in
            // milliseconds. The type value is "1" here and "2" in saveImage.
            Calendar cal = Calendar.getInstance();
            long datetimeMs = cal.getTimeInMillis();

            //Save to database
            mRepository.saveEvidenceToDatabase(fullPath, fullFileName, notes, projectIdentifier, new SimpleDateFormat("dd-MM-yyyy").format(new Date()), "1", datetimeMs);
            audSaveState = EnumAudioSaveState.AUDIO_FILE_SAVE_SUCCESS;
        }
        return audSaveState;
    }

    /**
     * Save image file
     * @param bm - The bitmap of the image
     * @param fileName - The name of the file
     * @param projectName - The project name associated with the file
     * @param notes - The image notes
     * @param projectIdentifier - The unique identifier of the project
     * @param givenDate - The date given to the entry
     * @param orientation - The orientation of the file
     * @param timeMs - The current date and time in milliseconds
     * @return  ImgSaveState - the state of the save operation
     * @throws IOException - Throws an exception
     */
    public EnumImageSaveState saveImage(Bitmap bm, String fileName, String projectName, String notes, String projectIdentifier, String givenDate, int orientation, long timeMs) throws IOException {
        EnumImageSaveState imgSaveState = EnumImageSaveState.IMAGE_FILE_SAVE_FAIL;

        final String GHOSTHUNTERTOOLS_FOLDER = "GhostHunterTools";
        String fileDestination = createDirIfNotExist(GHOSTHUNTERTOOLS_FOLDER, projectName);
        String extension = ".jpg";
        String fullFileName = fileName + extension;
        String fullPath = fileDestination + "/" + fullFileName;

        boolean fileExists = isFileName(fullPath);
        if (fileExists) {
            imgSaveState = EnumImageSaveState.IMAGE_FILE_EXISTS;
        } else {

            File destinationFile = new File(fileDestination, fullFileName);
            FileOutputStream fOut = null;
            try {
                fOut = new FileOutputStream(destinationFile);
                // JPEG quality is 50 on the 0 to 100 scale. updateGalleryImage uses 90.
                bm.compress(Bitmap.CompressFormat.JPEG, 50, fOut);
                fOut.flush();
                // The stream is closed before ExifInterface opens the same path to read and
                // rewrite it.
                fOut.close();

                ExifInterface newEXIF = new ExifInterface(destinationFile.getAbsolutePath()); //EXIF for new location
                // The orientation is stored as EXIF text (6 becomes "6"). The pixels are written
                // as given and are not rotated.
                newEXIF.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
                newEXIF.saveAttributes();

                BitmapFactory.Options options=new BitmapFactory.Options();
                options.inPreferredConfig= Bitmap.Config.ARGB_8888;

            } catch (Exception e) {
                // Any failure in writing or tagging returns here, before the database row is
                // created.
                try {
                    if (fOut != null) fOut.close();
                } catch (IOException ignored) {
                }
                return EnumImageSaveState.IMAGE_FILE_SAVE_FAIL;
            }
            //Save to database
            mRepository.saveEvidenceToDatabase(fullPath, fullFileName, notes, projectIdentifier, givenDate, "2", timeMs);
            imgSaveState = EnumImageSaveState.IMAGE_FILE_SAVE_SUCCESS;
        }
        return imgSaveState;
    }

    /**
     * Update image in gallery
     * @param bm - The bitmap of the image to be updated
     * @param filePath - The file path of the image
     * @return - State of the operation
     * @throws IOException - Throws an exception
     */
    public EnumImageSaveState updateGalleryImage(Bitmap bm,  String filePath) throws IOException{
        EnumImageSaveState imgSaveState = EnumImageSaveState.IMAGE_FILE_SAVE_FAIL;

        try {
            // Splits on the last dot only, so "/a/b.c/img.png" gives ["/a/b.c/img", "png"]. A path
            // with no dot stays whole in tokens[0].
            String[] tokens = filePath.split("\\.(?=[^\\.]+$)");
            String extension = ".jpg";

            //Get the database record of the old image
            Image deletedImage = mRepository.getGalleryImage(filePath);

            //Save the new file first, so a failed write leaves the record and the original as
            //they were
            File destinationFile = new File(tokens[0] + "x" + extension);
            // The new image is written at JPEG quality 90 to the path then stored in the record.
            try (FileOutputStream fOut = new FileOutputStream(destinationFile)) {
                bm.compress(Bitmap.CompressFormat.JPEG, 90, fOut);
                fOut.flush();
            }

            //Save to database before attempting to delete the original
            deletedImage.filePath = destinationFile.getPath();

            // The new name is the old base plus "x" plus ".jpg", so "/p/photo.jpg" becomes
            // "/p/photox.jpg". Each update adds another "x", and the extension always becomes
            // .jpg.
            deletedImage.save();

            //Delete old file
            deleteFile(filePath);

            imgSaveState = EnumImageSaveState.IMAGE_FILE_SAVE_SUCCESS;

        }
        catch(Exception ex){
            Log.e("ERROR", ex.toString());
            imgSaveState = EnumImageSaveState.IMAGE_FILE_SAVE_FAIL;
        }
        return imgSaveState;
    }

    /**
     * Save a Journal Audio Entry
     * @param projectName - The name of the project
     * @param fileSource - The path where the file is located
     * @param journalEntryId - The journal entry identifier to be associated with the data
     * @return - boolean true for success and false
     */
    public boolean saveJournalAudio(String projectName, String fileSource, String journalEntryId){
        // Returns false on any failure; exceptions are not passed on.
        boolean isSuccess = false;

        try {
            final String GHOSTHUNTERTOOLS_FOLDER = "GhostHunterTools";
            String fileDestination = createDirIfNotExist(GHOSTHUNTERTOOLS_FOLDER, projectName);
            String extension = ".mp3";

            // A random UUID is used as the name, so no existence check is made before copying.
            String fullFileName = UUID.randomUUID().toString() + extension;
            String fullPath = fileDestination + "/" + fullFileName;

            File sourceFile = new File(fileSource);
            File destinationFile = new File(fileDestination, fullFileName);

            copyFileToDirectory(sourceFile, destinationFile);

            // journalEntryId must parse as a long. If parsing fails, the file has already been
            // copied and false is returned.
            mRepository.updateJournalEntry(Long.valueOf(journalEntryId), Repository.JournalUpdateType.AUDIO, fullPath);
            isSuccess = true;
        }
        catch (Exception ex){
        }
        return isSuccess;
    }

    /**
     * Create directory if it does not exist
     * @param folderName - Name of the folder
     * @param projectName - The name of the project
     * @return - String containing the path
     */
    private String createDirIfNotExist(String folderName, String projectName){

        // Builds three levels: folder, project, then today's date. mkdirs creates missing parents,
        // and its results are ignored, so the path is returned even if creation failed.
        String pathToSave = "";

        File rootFolder = new File(Environment.getExternalStorageDirectory(), folderName);

        // The date is formatted once, so the folder created and the path returned use the same
        // day.
        String myDate = new SimpleDateFormat("dd-MM-yyyy").format(new Date());

        if (!rootFolder.exists()) {
            rootFolder.mkdirs();
            File projectFolder = new File(Environment.getExternalStorageDirectory() + "/" + folderName + "/", projectName);
            projectFolder.mkdirs();
            File dateFolder = new File(Environment.getExternalStorageDirectory() + "/" + folderName + "/" + projectName, myDate);
            dateFolder.mkdirs();
            pathToSave = Environment.getExternalStorageDirectory().toString() + "/" + folderName + "/" + projectName + "/" + myDate;
        }
        else{
            File projectFolder = new File(Environment.getExternalStorageDirectory() + "/" + folderName + "/", projectName);
            if (!projectFolder.exists()) {
                projectFolder.mkdirs();
            }
            File dateFolder = new File(Environment.getExternalStorageDirectory() + "/" + folderName + "/" + projectName, myDate);
            if (!dateFolder.exists()) {
                dateFolder.mkdirs();
            }
            pathToSave = Environment.getExternalStorageDirectory().toString() + "/" + folderName + "/" + projectName + "/" + myDate;
        }

        return pathToSave;
    }

    /**
     * Check if file name exists
     * @param filePath - The file path of the file
     * @return - True if file exists
     */
    public boolean isFileName(String filePath){
        // True for any existing entry, directories included.
        boolean isFile = false;

        File file = new File(filePath);
        if(file.exists()){
            isFile = true;
        }
        return isFile;
    }

    /**
     * Copy file to directory
     * @param src - File source
     * @param dst - File destination
     * @throws IOException - Throws exception
     */
    public void copyFileToDirectory(File src, File dst) throws IOException {
        // Any existing file at dst is replaced. The copy runs in 1 KB chunks until read returns -1
        // at end of file.
        try (InputStream in = new FileInputStream(src);
             OutputStream out = new FileOutputStream(dst)) {
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        }
    }

    /**
     * Check if files exist in the gallery
     * @param projectName - The name of the project to be searched
     * @return - true if the project's image folder contains files
     */
    public boolean checkGalleryImageFilesExist(String projectName){
        boolean filesExist = false;

        // This Images folder is separate from the dated project folders used by the save methods.
        File folder = new File(Environment.getExternalStorageDirectory().toString()+ "/GhostHunterTools/Images/" + projectName);
        if(folder.exists()){
            // The count includes subdirectories as well as files.
            int fileCount = folder.listFiles().length;
            if(fileCount > 0){
                filesExist = true;
            }
        }
        return filesExist;
    }

    /**
     * Get the image directory of the project, creating it if needed
     * @param projectName - The name of the project
     * @return - The absolute path of the image directory, or empty if it could not be created
     */
    public String getImageDirForProject(String projectName){
        boolean success = true;
        File folder = new File(Environment.getExternalStorageDirectory().toString() + "/GhostHunterTools/Images/" + projectName);
        if (!folder.exists()) {
            // If mkdirs fails, an empty string is returned instead of a path.
            success = folder.mkdirs();
        }
        return success ? folder.getAbsolutePath() : "";
    }

    /**
     * Returns all image paths for project
     * @param projectName - Name of the project
     * @return - A list of image paths
     */
    public ArrayList<String> getImagePathsForProject(String projectName){
        ArrayList<String> imagePaths = new ArrayList<String>();

        String projectPath = Environment.getExternalStorageDirectory() + "/GhostHunterTools/Images/" + projectName;
        File projectFolder = new File(projectPath);
        if(projectFolder.exists()){
            // Entries come in the order listFiles returns them, and subdirectories are included.
            File[] files = projectFolder.listFiles();
            for(int i = 0; i < files. length; i++){
                imagePaths.add(files[i].getAbsolutePath());
            }
        }
        return imagePaths;
    }

    /**
     * Check if file exists
     * @param filePath - The file path of the file
     * @return - True if the file exists
     */
    public boolean checkFileExsists(String filePath){
        return new File(filePath).exists();
    }

    /**
     * Check the audio duration
     * @param con - Interface to global information about application environment
     * @param filePath - The file path of the file
     * @return - True if the audio track is greater than 0
     */
    public boolean checkAudioDuration(Context con, String filePath){
        boolean withinDuration = false;
        Uri uri = Uri.parse(filePath);
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        mmr.setDataSource(con, uri);
        String durationStr = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        // Returns true only when duration metadata is present and positive. Missing or zero
        // duration gives false.
        if(durationStr != null){
            // The duration is text in milliseconds, e.g. "1500" becomes 1500.
            int millSecond = Integer.parseInt(durationStr);
            if(millSecond > 0){
                withinDuration = true;
            }
        }
        try {
            mmr.release();
        } catch (IOException ignored) {
        }
        return withinDuration;
    }

    /**
     * Delete files from file system
     * @param files - The paths of the files to be deleted
     */
    public void deleteFiles(ArrayList<String> files)
    {
        // Paths that do not exist are skipped. A failed delete is only printed and the loop
        // continues.
        for (String file : files){
            File fdelete = new File(file);
            if (fdelete.exists()) {
                if (fdelete.delete()) {
                    System.out.println("file Deleted :");
                } else {
                    System.out.println("file not Deleted :");
                }
            }
        }
    }

    /**
     * Delete file from file system
     * @param filePath - The file path of the file
     * @return - True for sucess
     */
    public boolean deleteFile(String filePath)
    {
        // False when the file does not exist, the delete fails, or an exception is thrown.
        boolean isSuccess = false;

        File fdelete = new File(filePath);
        try {
            if (fdelete.exists()) {
                if (fdelete.delete()) {
                    System.out.println("file Deleted :");
                    isSuccess = true;
                } else {
                    System.out.println("file not Deleted :");
                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return isSuccess;
    }
}
