package com.elvalia.ghosthuntertools.Utilities.Comparators;

import com.elvalia.ghosthuntertools.Models.Image;

import java.util.Comparator;

/**
 * Orders gallery images by their saved date in milliseconds, newest first.
 */
public class NewestToOldestImageDateComparer implements Comparator<Image> {

    @Override
    public int compare(Image lhs, Image rhs) {
        return Long.compare(rhs.dateSaved, lhs.dateSaved);
    }
}
