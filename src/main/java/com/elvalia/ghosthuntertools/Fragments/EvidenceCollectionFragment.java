/*
 * Shows a project's stored evidence as date groups in an expandable list. PrepareEvidence reads
 * the project's saved sort state and its evidence from the Repository. It sorts or filters that
 * evidence, then rebuilds the shared header list and the date-to-items map. onResume, the
 * sort-popup onClick and the event-bus reload handler each call PrepareEvidence, then hand those
 * two collections to the adapter. SetAdpater creates the adapter lazily on the first successful
 * load. onCreateView must run first, because it sets mView, mRepository and the project id that
 * every later step uses.
 */
package com.elvalia.ghosthuntertools.Fragments;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elvalia.ghosthuntertools.Activities.Constants;
import com.elvalia.ghosthuntertools.Adapters.ExpandableListEvidenceAdapter;
import com.elvalia.ghosthuntertools.DAO.Repository;
import com.elvalia.ghosthuntertools.Events.MessageLoadEvidenceEvent;
import com.elvalia.ghosthuntertools.Models.EvidenceHeader;
import com.elvalia.ghosthuntertools.R;
import com.elvalia.ghosthuntertools.Utilities.ComparatorsEvidenceCollection.BetweenDatesComparerEvidence;
import com.elvalia.ghosthuntertools.Utilities.ComparatorsEvidenceCollection.NewestDateFirstComparerEvidence;
import com.elvalia.ghosthuntertools.Utilities.ComparatorsEvidenceCollection.OldestDateFirstComparerEvidence;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Shows the evidence collected for a project in an expandable list, grouped by the date it was saved.
 * A sort-by popup lets the user show evidence by newest or oldest date, this week's or this month's
 * evidence, or favourited evidence only.
 */
public class EvidenceCollectionFragment extends Fragment implements View.OnClickListener
{
    //region Fields

    private ExpandableListView mExpandableListView;
    /**
     * Stays null until a PrepareEvidence call succeeds and SetAdpater runs, which is why every
     * refresh path checks it first.
     */
    private ExpandableListEvidenceAdapter mListAdapter;

    /**
     * Created in onCreateView. It is the only source of the sort state and the evidence, and it is
     * where the sort choice is stored for each project.
     */
    private Repository mRepository;
    /**
     * Group headers: the distinct save dates, in the order each date first appears in the sorted
     * or filtered evidence. Each successful PrepareEvidence replaces this list.
     */
    private List<String> mListDataHeader;
    /**
     * Maps each header date to the evidence saved under that date, kept in list order. Every
     * header has exactly one entry here.
     */
    HashMap<String, List<EvidenceHeader>> mListDataChild;

    /**
     * The popup built on the last sort-button tap. onClick dismisses it before it applies the
     * chosen option.
     */
    private PopupWindow evidenceSortByPopupWindow;

    /**
     * Root of the inflated layout. PrepareEvidence, onResume and SetAdpater look up the title,
     * list and notification views from it.
     */
    private View mView;
    /**
     * Read from the fragment arguments. It stays null when no arguments were passed, and is then
     * handed unchanged to every Repository call.
     */
    private String mProjectIdentifier;

    //endregion

    public EvidenceCollectionFragment()
    {
        // Required empty public constructor
    }

    /**
     * Registration starts here and ends in onStop, so onLoadEvidenceEvent only receives messages
     * posted while the fragment is started.
     */
    @Override
    public void onStart()
    {
        super.onStart();

        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop()
    {
        // Unregistering before super.onStop mirrors registering after super.onStart, so no message
        // reaches a stopped fragment.
        EventBus.getDefault().unregister(this);

        super.onStop();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Orientation is left unspecified while the view is built; setUserVisibleHint switches it
        // to full-sensor rotation once the page is visible.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

        // Allow the menu to show up on this fragment! Call onCreateOptionsMenu
        setHasOptionsMenu(true);

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mView = inflater.inflate(R.layout.fragment_evidence_collection, container, false);

        // Bind the annotated click handlers of this fragment to the inflated view
        ButterKnife.bind(this, mView);

        // A new Repository is made each time the view is created, so everything below uses the
        // instance tied to this view.
        mRepository = new Repository();

        // Handle and retrieve data passed in via fragment bundle (similiar to Intent)!!!
        Bundle bundle = getArguments();
        if(bundle != null)
        {
            // The key string must match, character for character, the one the caller used when
            // building the arguments; otherwise the id stays null.
            mProjectIdentifier = bundle.getString("project_identifer",null);
        }

        return mView;
    }

    /**
     * Called through the binder's debouncing listener. Each tap builds a fresh popup whose item
     * colours reflect the sort state stored at that moment.
     */
    @OnClick(R.id.sortby_menu_btn)
    public void OnEvidenceSortBy(View view)
    {
        final LayoutInflater popupInflater = (LayoutInflater) this.getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the popup's size comes only from the WRAP_CONTENT values
        // passed to the PopupWindow below.
        View popupView = popupInflater.inflate(R.layout.popup_menu_item_layout, null);
        evidenceSortByPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Dismiss the popup when touched outside, and set a dismiss listener
        evidenceSortByPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        evidenceSortByPopupWindow.setOutsideTouchable(true);
        evidenceSortByPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });

        // All five items send their clicks to this fragment's onClick, which tells them apart by
        // view id.
        TextView sortAllMenuItem = (TextView) popupView.findViewById(R.id.show_all_entries);
        sortAllMenuItem.setOnClickListener(this);

        TextView sortOldestMenuItem = (TextView) popupView.findViewById(R.id.show_oldest_entries);
        sortOldestMenuItem.setOnClickListener(this);

        TextView sortWeeksMenuItem = (TextView) popupView.findViewById(R.id.show_weeks_entries);
        sortWeeksMenuItem.setOnClickListener(this);

        TextView sortMonthsMenuItem = (TextView) popupView.findViewById(R.id.show_months_entries);
        sortMonthsMenuItem.setOnClickListener(this);

        TextView sortFavouriteMenuItem = (TextView) popupView.findViewById(R.id.show_favourite_entries);
        sortFavouriteMenuItem.setOnClickListener(this);

        // The state comes from storage rather than from a field, so the highlight matches what
        // onClick last saved, even across view recreation.
        String currentSortState = mRepository.getProjectSortByEvidenceState(mProjectIdentifier);

        // Exactly one item turns green when the stored state equals one of the five constants; any
        // other value leaves all five items white.
        int seletedColor = getResources().getColor(R.color.LightSeaGreen);
        int unselectedColor = getResources().getColor(R.color.white);

        // Highlight the current sort option and reset all the others to the unselected colour

        if(currentSortState.equals(Constants.EVIDENCE_SORT_BY_NEWEST_DATE_FIRST))
        {
            sortAllMenuItem.setTextColor(seletedColor);
        }
        else
        {
            sortAllMenuItem.setTextColor(unselectedColor);
        }

        if(currentSortState.equals(Constants.EVIDENCE_SORT_BY_OLDEST_DATE_FIRST))
        {
            sortOldestMenuItem.setTextColor(seletedColor);
        }
        else
        {
            sortOldestMenuItem.setTextColor(unselectedColor);
        }

        if(currentSortState.equals(Constants.EVIDENCE_SORT_BY_WEEK))
        {
            sortWeeksMenuItem.setTextColor(seletedColor);
        }
        else
        {
            sortWeeksMenuItem.setTextColor(unselectedColor);
        }

        if(currentSortState.equals(Constants.EVIDENCE_SORT_BY_MONTH))
        {
            sortMonthsMenuItem.setTextColor(seletedColor);
        }
        else
        {
            sortMonthsMenuItem.setTextColor(unselectedColor);
        }

        if(currentSortState.equals(Constants.EVIDENCE_SORT_STATE_BY_FAVOURITES))
        {
            sortFavouriteMenuItem.setTextColor(seletedColor);
        }
        else
        {
            sortFavouriteMenuItem.setTextColor(unselectedColor);
        }
        // Anchored just below the sort button that was tapped.
        evidenceSortByPopupWindow.showAsDropDown(view);
    }

    /**
     * The order matters. The chosen state is written to the Repository before PrepareEvidence
     * runs, because PrepareEvidence reads the state back from there rather than from this click.
     */
    @Override
    public void onClick(View v)
    {
        if(evidenceSortByPopupWindow != null)
        {
            evidenceSortByPopupWindow.dismiss();
        }

        // A click from any other id stores nothing, but the list below is still rebuilt from the
        // state already stored.
        switch (v.getId())
        {
            case R.id.show_all_entries:

                mRepository.updateProjectSortByEvidenceState(mProjectIdentifier, Constants.EVIDENCE_SORT_BY_NEWEST_DATE_FIRST);
                break;
            case R.id.show_oldest_entries:
                mRepository.updateProjectSortByEvidenceState(mProjectIdentifier, Constants.EVIDENCE_SORT_BY_OLDEST_DATE_FIRST);
                break;
            case R.id.show_weeks_entries:

                mRepository.updateProjectSortByEvidenceState(mProjectIdentifier, Constants.EVIDENCE_SORT_BY_WEEK);
                break;
            case R.id.show_months_entries:

                mRepository.updateProjectSortByEvidenceState(mProjectIdentifier, Constants.EVIDENCE_SORT_BY_MONTH);
                break;
            case R.id.show_favourite_entries:

                mRepository.updateProjectSortByEvidenceState(mProjectIdentifier, Constants.EVIDENCE_SORT_STATE_BY_FAVOURITES);
                break;

        }

        // On success the adapter is created once if needed, then given the freshly built header
        // list and map.
        if(PrepareEvidence())
        {
            if(mListAdapter == null)
            {
                SetAdpater(mView);
            }

            mListAdapter.refreshAdapter(mListDataHeader, mListDataChild);
            mListAdapter.notifyDataSetChanged();
        }
        else
        {
            // On failure the lists are cleared and pushed to the adapter. The view then shows no
            // groups, whether the project has no evidence or the filter left none. Unlike
            // onResume, no notification text is set here.
            if(mListDataHeader != null)
            {
                mListDataHeader.clear();
            }

            if(mListDataChild != null)
            {
                mListDataChild.clear();
            }

            if(mListAdapter != null)
            {
                mListAdapter.refreshAdapter(mListDataHeader, mListDataChild);
                mListAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Rebuilds on every resume, so evidence added or changed while the fragment was in the
     * background shows up.
     */
    @Override
    public void onResume()
    {
        super.onResume();

        if(PrepareEvidence())
        {
            if (mListAdapter == null)
            {
                SetAdpater(mView);
            }

            mListAdapter.refreshAdapter(mListDataHeader, mListDataChild);
            mListAdapter.notifyDataSetChanged();
        }
        else
        {
            // The notice is shown only on this path; SetAdpater blanks it on the first successful
            // load.
            TextView no_entries_textview = (TextView) mView.findViewById(R.id.no_evidence_notification);
            no_entries_textview.setText(getResources().getText(R.string.no_evidence_collected_page));

            // Keeps are records clean when doing adds/removes, resets and clearing the existing list
            if(mListDataHeader != null)
            {
                mListDataHeader.clear();
            }

            if(mListDataChild != null)
            {
                mListDataChild.clear();
            }

            if(mListAdapter != null)
            {
                mListAdapter.refreshAdapter(mListDataHeader, mListDataChild);
                mListAdapter.notifyDataSetChanged();
            }
        }
    }

    // Reloads the evidence list when a load evidence message is posted on the event bus
    @Subscribe
    public void onLoadEvidenceEvent(MessageLoadEvidenceEvent event)
    {
        // The message's flag is not read; any MessageLoadEvidenceEvent triggers a reload. The
        // subscriber runs on the poster's thread by default and touches views, so the event must
        // be posted from the main thread.
        if(PrepareEvidence())
        {
            if (mListAdapter == null)
            {
                SetAdpater(mView);
            }

            // On this path only refreshAdapter is called; no notifyDataSetChanged follows, unlike
            // in onClick and onResume.
            mListAdapter.refreshAdapter(mListDataHeader, mListDataChild);
        }
        else
        {
            // Keeps are records clean when doing adds/removes, resets and clearing the existing list
            if(mListDataHeader != null)
            {
                mListDataHeader.clear();
            }

            if(mListDataChild != null)
            {
                mListDataChild.clear();
            }

            if(mListAdapter != null)
            {
                mListAdapter.refreshAdapter(mListDataHeader, mListDataChild);
                mListAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Runs only while mListAdapter is null, after PrepareEvidence has filled the two collections
     * the new adapter starts with. Later loads reuse this adapter through refreshAdapter.
     */
    public void SetAdpater(View view)
    {
        mExpandableListView = (ExpandableListView) view.findViewById(R.id.expandable_list_view_evidence);

        mListAdapter = new ExpandableListEvidenceAdapter(getActivity(), mListDataHeader, mListDataChild);
        mExpandableListView.setAdapter(mListAdapter);

        TextView no_entries_textview = (TextView) view.findViewById(R.id.no_evidence_notification);
        // Blanks the no-evidence notice, since an adapter is only created when there is something
        // to show.
        no_entries_textview.setText("");
    }

    /**
     * No menu item is handled here; every selection goes to the base implementation.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        item.getItemId();

        return super.onOptionsItemSelected(item);
    }

    //region Recorded Evidence
    //
    public boolean PrepareEvidence()
    {
        // Returns true only when the project has evidence and the stored sort or filter leaves at
        // least one item; only a true result guarantees the lists hold groups. Example: sorted
        // items e1 on date A, e2 on B and e3 on A give headers [A, B] and the map A→[e1, e3],
        // B→[e2].
        boolean _retVal = false;

        // The state is read before the evidence, so the branch below matches the option that
        // onClick just stored.
        String evidenceSortState = mRepository.getProjectSortByEvidenceState(mProjectIdentifier);
        // This first load only decides whether the project has any evidence; each branch below
        // loads again before it sorts or filters.
        List<EvidenceHeader> _allEvidence = mRepository.loadAllEvidenceFromDatabase(mProjectIdentifier);

        // When the project has no evidence, the lists are not rebuilt and keep their earlier
        // contents; callers clear them when false comes back.
        if(_allEvidence.size() > 0)
        {
            // Four states are matched explicitly. Any other stored value, including the favourites
            // constant, falls through to the last branch, which loads only favourited evidence.
            if (evidenceSortState.equals(Constants.EVIDENCE_SORT_BY_NEWEST_DATE_FIRST))
            {
                ((TextView) this.mView.findViewById(R.id.evidence_collection_title)).setText("Showing Evidence by Newest Date");
                // default!
                _allEvidence = mRepository.loadAllEvidenceFromDatabase(mProjectIdentifier);
                // The sort works in place on the freshly loaded list, so the grouping loop sees
                // items newest first.
                Collections.sort(_allEvidence, new NewestDateFirstComparerEvidence());   // newest items first
            }
            else if(evidenceSortState.equals(Constants.EVIDENCE_SORT_BY_OLDEST_DATE_FIRST))
            {
                ((TextView) this.mView.findViewById(R.id.evidence_collection_title)).setText("Showing Evidence by Oldest Date");
                _allEvidence = mRepository.loadAllEvidenceFromDatabase(mProjectIdentifier);
                Collections.sort(_allEvidence, new OldestDateFirstComparerEvidence());
            }
            else if(evidenceSortState.equals(Constants.EVIDENCE_SORT_BY_WEEK))
            {
                ((TextView) this.mView.findViewById(R.id.evidence_collection_title)).setText("Showing Weeks Evidence");
                _allEvidence = mRepository.loadAllEvidenceFromDatabase(mProjectIdentifier);
                BetweenDatesComparerEvidence betweenDatesComparerEvidence = new BetweenDatesComparerEvidence();
                // The week filter may return an empty list; the size check below then makes the
                // method return false, and the week title stays shown.
                _allEvidence = betweenDatesComparerEvidence.getWeeksEntries(_allEvidence);
            }
            else if(evidenceSortState.equals(Constants.EVIDENCE_SORT_BY_MONTH))
            {
                ((TextView) this.mView.findViewById(R.id.evidence_collection_title)).setText("Showing Months Evidence");
                _allEvidence = mRepository.loadAllEvidenceFromDatabase(mProjectIdentifier);
                BetweenDatesComparerEvidence betweenDatesComparerEvidence = new BetweenDatesComparerEvidence();
                // Same as the week branch but with the month window; an empty result also ends in
                // false.
                _allEvidence = betweenDatesComparerEvidence.getMonthsEntries(_allEvidence);
            }
            else
            {
                ((TextView) this.mView.findViewById(R.id.evidence_collection_title)).setText("Showing Favourited Evidence");
                // Favourites
                _allEvidence = mRepository.loadEvidenceFromDatabaseByFavourites(mProjectIdentifier);
            }

            // preparing list data
            mListDataHeader = new ArrayList<String>();
            // New collections on each pass, so groups from an earlier sort or filter never mix
            // into this one.
            mListDataChild = new HashMap<String, List<EvidenceHeader>>();

            // Group the evidence by the date it was saved
            if (_allEvidence.size() > 0)
            {
                // The loop keeps the list's order, so headers follow the order in which each date
                // first appears, and items keep their order within a group.
                for (int i = 0; i < _allEvidence.size(); i++)
                {
                    // Dates are grouped by exact string equality, so two saves share a header only
                    // if their date strings are identical.
                    String _dateSaved = _allEvidence.get(i).getDateSaved();

                    // contains scans the whole list, so this check is linear in the number of
                    // headers; a repeated date is never added twice.
                    if (!mListDataHeader.contains(_dateSaved))
                        mListDataHeader.add(_dateSaved);

                    // The first item for a date creates that date's list; later items with the
                    // same date are appended to it.
                    if (mListDataChild.get(_dateSaved) == null)
                    {
                        List<EvidenceHeader> _tmpDates = new ArrayList<EvidenceHeader>();
                        _tmpDates.add(_allEvidence.get(i));
                        mListDataChild.put(_dateSaved, _tmpDates);

                    }
                    else
                    {
                        mListDataChild.get(_dateSaved).add(_allEvidence.get(i));
                    }
                }

                // Set only after at least one item was grouped. If the filter left nothing, false
                // is returned and the new lists stay empty.
                _retVal = true;
            }
        }
        else
        {
            // This title appears only when the project has no evidence at all; an empty filter
            // result keeps the title of its own branch.
            TextView title_textview = (TextView)this.mView.findViewById(R.id.evidence_collection_title);
            title_textview.setText("No Evidence Collected");
        }

        return  _retVal;
    }
    //
    //endregion

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);

        // The hint can arrive before the fragment is attached, so the activity is checked for null
        // before rotation is allowed.
        if (isVisibleToUser)
        {
            Activity activity = this.getActivity();
            if (activity != null)
            {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
            }
        }
    }
}
