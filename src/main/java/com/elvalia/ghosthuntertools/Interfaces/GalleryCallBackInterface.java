/*
 * Callbacks through which a gallery reports delete, save and filter actions on the item at a grid
 * position, and switches view-pager paging off or on.
 */
package com.elvalia.ghosthuntertools.Interfaces;

import android.widget.RelativeLayout;

public interface GalleryCallBackInterface {

    void deleteGalleryItem(int locationInGrid);
    void saveGalleryItem(int locationInGrid);
    void filterGalleryItem(int locationInGrid);
    void saveFilterChanges(int locationInGrid, RelativeLayout relativeLayout);
    void endFiltering(int locationInGrid, RelativeLayout relativeLayout);
    void onBlockViewPager();
    void onAllowViewPager();
}
