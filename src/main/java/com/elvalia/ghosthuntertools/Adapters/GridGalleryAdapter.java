package com.elvalia.ghosthuntertools.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.elvalia.ghosthuntertools.Models.Image;
import com.elvalia.ghosthuntertools.R;

import java.io.File;
import java.util.List;

/**
 * Cells of the gallery grid: each shows an image's thumbnail and, while the image is in selection
 * mode, a checkbox that is ticked when the image is selected. The flags are the Image's own
 * selectionMode and selected, which GridGalleryActivity sets.
 */
public class GridGalleryAdapter extends BaseAdapter {

    private Context mContext;
    private int mLayoutResourceId;
    private List<Image> mImages;

    public GridGalleryAdapter(Context context, int layoutResourceId, List<Image> images) {
        this.mContext = context;
        this.mLayoutResourceId = layoutResourceId;
        this.mImages = images;
    }

    /**
     * Shows the given list, which may be the one already shown with changed flags, and redraws.
     */
    public void refreshData(List<Image> images) {
        mImages = images;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mImages.size();
    }

    @Override
    public Image getItem(int position) {
        return mImages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View cell = convertView;
        if (cell == null) {
            cell = LayoutInflater.from(mContext).inflate(mLayoutResourceId, parent, false);
        }
        Image image = mImages.get(position);

        ImageView thumb = (ImageView) cell.findViewById(R.id.gallery_item_image);
        // The file's modification time keys the cache, so an image saved over with filters is
        // read again while unchanged ones come from the cache.
        Glide.with(mContext)
                .load(image.filePath)
                .signature(new StringSignature(String.valueOf(new File(image.filePath).lastModified())))
                .centerCrop()
                .into(thumb);

        ImageView selectionMark = (ImageView) cell.findViewById(R.id.gallery_item_selection);
        if (image.selectionMode) {
            selectionMark.setVisibility(View.VISIBLE);
            selectionMark.setImageResource(image.selected
                    ? R.drawable.ic_action_checkbox_selected
                    : R.drawable.ic_action_checkbox_unselected);
        } else {
            selectionMark.setVisibility(View.GONE);
        }
        return cell;
    }
}
