/*
 * Feeds an ExpandableListView with evidence grouped under header titles. Each group is a title
 * string, and its children are the EvidenceHeader list stored in a map under that same title.
 * Group views show a localized prefix before the title and change background when expanded. Child
 * views show an EVP or image entry, with share buttons only for images and a star icon looked up
 * through Repository per row. refreshAdapter swaps in new data and calls notifyDataSetChanged so
 * the list redraws. Every lookup by group position goes list first, then map, so each header needs
 * a map entry.
 */
package com.elvalia.ghosthuntertools.Adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvalia.ghosthuntertools.DAO.Repository;
import com.elvalia.ghosthuntertools.Models.EvidenceHeader;
import com.elvalia.ghosthuntertools.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

/**
 * Group and child IDs are just their positions, and hasStableIds returns false, so the list does
 * not track items by identity across refreshes.
 */
public class ExpandableListEvidenceAdapter extends BaseExpandableListAdapter {
    private Context _context;
    private List<String> _listDataHeader; // header titles
    // child data in format of header title, child title
    private HashMap<String, List<EvidenceHeader>> _listDataChild;
    /**
     * Queried once for every child view that is bound, to read the favourite state of that row.
     */
    private Repository mRepository;

    public ExpandableListEvidenceAdapter(Context context, List<String> listDataHeader,
                                         HashMap<String, List<EvidenceHeader>> listChildData) {
        this._context = context;
        this._listDataHeader = listDataHeader;
        this._listDataChild = listChildData;
        // Calligraphy's default configuration is process-wide, so each adapter construction resets
        // the global default font rather than one for this adapter only.
        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/KlinicSlabBold..otf")
                .setFontAttrId(R.attr.fontPath)
                .build());
        mRepository = new Repository();
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        // Resolves the group index to its title, then the title to its child list; a title with no
        // map entry makes get return null and this call throws NullPointerException.
        return this._listDataChild.get(this._listDataHeader.get(groupPosition))
                .get(childPosititon);
    }

    /**
     * Both inputs are shallow-copied first, so later changes to the caller's list or map do not
     * reach the adapter. The header list object is kept and refilled in place, while the child map
     * reference is replaced by the copy.
     */
    public void refreshAdapter(List<String> refreshedDataHeaderList, HashMap<String, List<EvidenceHeader>> refreshedChildList) {

        List<String> headerListCopy = new ArrayList<>(refreshedDataHeaderList);
        HashMap<String, List<EvidenceHeader>> childMapCopy = new HashMap<>(refreshedChildList);

        _listDataChild.clear();
        _listDataChild = childMapCopy;

        // detect whether list is empty, if so, remove group notifying any attached observers that the underlying data has been changed

        if (_listDataChild.isEmpty()) {
            _listDataHeader.clear();
        } else {
            _listDataHeader.clear();
            _listDataHeader.addAll(headerListCopy);
        }

        notifyDataSetChanged();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        // convertView is a recycled row when non-null, so every widget below is reset on each
        // call, not only on inflation; otherwise a reused row would keep an earlier item's icon
        // and button visibility.
        EvidenceHeader evidenceHeader = (EvidenceHeader) getChild(groupPosition, childPosition);
        String type;
        if (convertView == null) {

            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.evidence_list_item, null);
        }
        // get a reference to evidence action container and set the weightsum of it's children.  Hidden twitter /facebook
        // buttons for EVP files

        LinearLayout buttonContainer = (LinearLayout) convertView.findViewById(R.id.action_button_container);

        TextView itemNameTextView = (TextView) convertView.findViewById(R.id.evidence_item_name);
        TextView filePathTextView = (TextView) convertView.findViewById(R.id.evidence_file_path);
        TextView evidenceNameTextView = (TextView) convertView.findViewById(R.id.evidence_name);
        TextView evidenceIdTextView = (TextView) convertView.findViewById(R.id.evidence_id);
        ImageButton favouritedbutton = (ImageButton) convertView.findViewById(R.id.favourites_button);
        ImageButton evidenceIconBtn = (ImageButton) convertView.findViewById(R.id.evidence_icon);
        ImageButton facebookBtn = (ImageButton) convertView.findViewById(R.id.facebook_share);
        ImageButton twitterBtn = (ImageButton) convertView.findViewById(R.id.twitter_share);
        ImageButton notesBtn = (ImageButton) convertView.findViewById(R.id.notes_button);
        TextView itemNotes = (TextView) convertView.findViewById(R.id.evidence_notes);

        // set icon according to evidence type

        if (evidenceHeader.evidenceType.equals("1")) {

            evidenceIconBtn.setImageResource(R.drawable.ic_evidence_volume);
            type = "EVP";
            // Any evidenceType other than "1" is treated as an image. EVP rows hide both share
            // buttons with GONE so they take no space, and the action container's weight sum drops
            // from 5 to 3 to match.
            buttonContainer.setWeightSum(3);
            facebookBtn.setVisibility(View.GONE);
            twitterBtn.setVisibility(View.GONE);

        } else {


            evidenceIconBtn.setImageResource(R.drawable.ic_action_picture);
            type = "Image";
            buttonContainer.setWeightSum(5);
            facebookBtn.setVisibility(View.VISIBLE);
            twitterBtn.setVisibility(View.VISIBLE);
        }

        // if a user has favourited this file
        long idToLong = Long.valueOf(evidenceHeader.getId().toString());

        // The id is parsed with Long.valueOf, which throws NumberFormatException on non-numeric
        // text. Only the exact string "0" shows the empty star; any other returned value shows the
        // filled one.
        String favouritedState = mRepository.getIsEvidenceFavourited(idToLong);
        if (favouritedState.equals("0")) {
            favouritedbutton.setImageResource(R.drawable.ic_action_star_0);

        } else {
            favouritedbutton.setImageResource(R.drawable.ic_action_star_10);
        }
        // Combines the type word chosen above with the file name, e.g. "EVP name: " followed by
        // fileName.
        String name = type + " name: " + evidenceHeader.fileName;

        String notes = evidenceHeader.notes;
        String filePath = evidenceHeader.filePath;
        // An empty notes string hides the notes button with INVISIBLE, which keeps its space in
        // the row, unlike the share buttons set to GONE.
        if (notes.equals("")) {
            notes = "";
            notesBtn.setVisibility(View.INVISIBLE);
        } else {
            notesBtn.setVisibility(View.VISIBLE);
        }
        itemNameTextView.setText(name);
        filePathTextView.setText(filePath);
        evidenceNameTextView.setText(evidenceHeader.fileName);
        evidenceIdTextView.setText(evidenceHeader.getId().toString());
        itemNotes.setText(notes);
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Same list-then-map lookup as getChild, returning the size of that title's list.
        return this._listDataChild.get(this._listDataHeader.get(groupPosition))
                .size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this._listDataHeader.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this._listDataHeader.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        String headerTitle = (String) getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.evidence_list_group,
                    null);
        }
        TextView lblListHeader = (TextView) convertView
                .findViewById(R.id.evidence_list_header);
        // The typeface is created from assets on every group bind, not cached.
        Typeface myTypeface = Typeface.createFromAsset(_context.getAssets(), "fonts/KlinicSlabBold.otf");

        lblListHeader.setTypeface(myTypeface, Typeface.BOLD);
        // The header reads as the string resource, one space, then the group title.
        String groupHeader = _context.getResources().getString(R.string.evidence_list_group_header);
        groupHeader += " ";
        lblListHeader.setText(groupHeader + headerTitle);
        lblListHeader.setGravity(Gravity.CENTER);

        // Both branches set a background, so a recycled group view never keeps the other state;
        // expanded uses the selected color resource, collapsed the unselected color resolved to an
        // int.
        if (isExpanded) {
            convertView.setBackgroundResource(R.color.evidence_collection_selected);
        } else {
            convertView.setBackgroundColor(_context.getResources().getColor(R.color.evidence_collection_unselected));
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets clicks on child rows reach the list's child click handling.
        return true;
    }
}
