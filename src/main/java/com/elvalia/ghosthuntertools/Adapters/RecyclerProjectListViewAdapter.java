/*
 * Shows saved projects in a RecyclerView and opens ToolsActivity for the tapped project. Each row
 * binds a ProjectHeaderDataObject's name, creation date and identifier into three text views. A
 * tap goes through the holder's own listener, which reads the name and identifier back from the
 * row's views, passes them as extras and finishes the current activity. The context is kept in a
 * static field, so every holder uses the context of the most recently constructed adapter.
 */
package com.elvalia.ghosthuntertools.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvalia.ghosthuntertools.Activities.ToolsActivity;
import com.elvalia.ghosthuntertools.Models.ProjectHeaderDataObject;
import com.elvalia.ghosthuntertools.R;

import java.util.ArrayList;

public class RecyclerProjectListViewAdapter extends RecyclerView.Adapter<RecyclerProjectListViewAdapter.DataObjectHolder> {

    private static String LOG_TAG = "MyRecyclerViewAdapter";
    private static MyClickListener myClickListener;
    /**
     * Static, so each constructor call overwrites it for all holders; the click handler casts it
     * to Activity, so it must be one.
     */
    static Context mContext;
    private ArrayList<ProjectHeaderDataObject> mDataset;

    public static class DataObjectHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView projectNameTextView;
        TextView projectCreatedOnTextView;
        TextView projectIdentifierTextView;
        /**
         * Inside the holder, onClick resolves myClickListener to this field, so a tap always runs
         * this handler.
         */
        private final MyClickListener myClickListener = new MyClickListener() {
            @Override
            public void onItemClick(int position, View v) {
                // The values come from the row's text views, not from the dataset, so they reflect
                // whatever onBindViewHolder last wrote there.
                TextView projectIdentifierTextView = (TextView) v.findViewById(R.id.project_identifier);
                TextView projectNameTextView = (TextView) v.findViewById(R.id.project_name);
                String projectIdentifier = projectIdentifierTextView.getText().toString();
                String projectName = projectNameTextView.getText().toString();
                Intent myIntent = new Intent(mContext, ToolsActivity.class);

                // The identifier key is "project_identifer", the same spelling PagerAdapter uses
                // in its fragment bundles.
                myIntent.putExtra("project_name", projectName);
                myIntent.putExtra("project_identifer", projectIdentifier);
                // The current activity is finished right after starting ToolsActivity, so it is
                // removed from the back stack.
                mContext.startActivity(myIntent);

                ((Activity) mContext).finish();

            }
        };


        public DataObjectHolder(View itemView) {
            super(itemView);


            projectNameTextView = (TextView) itemView.findViewById(R.id.project_name);
            projectCreatedOnTextView = (TextView) itemView.findViewById(R.id.project_created_on_date);
            projectIdentifierTextView = (TextView) itemView.findViewById(R.id.project_identifier);

            Log.i(LOG_TAG, "Adding Listener");
            // The holder itself is the row's click listener; onClick forwards the holder position
            // and the row view.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            myClickListener.onItemClick(getPosition(), v);
        }
    }

    /**
     * Writes the static field shared by every adapter instance.
     */
    public void setOnItemClickListener(MyClickListener myClickListener) {
        RecyclerProjectListViewAdapter.myClickListener = myClickListener;
    }

    public RecyclerProjectListViewAdapter(ArrayList<ProjectHeaderDataObject> myDataset, Context context) {
        mDataset = myDataset;
        mContext = context;
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recyler_view_project_item, parent, false);

        DataObjectHolder dataObjectHolder = new DataObjectHolder(view);
        return dataObjectHolder;
    }

    @Override
    public void onBindViewHolder(DataObjectHolder holder, int position) {
        holder.projectNameTextView.setText(mDataset.get(position).getProjectName());
        holder.projectCreatedOnTextView.setText(mDataset.get(position).getProjectCreatedDate());
        String projectIdentifier = mDataset.get(position).getProjectIdentifier();
        holder.projectIdentifierTextView.setText(projectIdentifier);
    }

    /**
     * Appends to the end of the dataset but reports an insert at index, so index should equal the
     * old size for the rows to match, e.g. 4 for a list of four items.
     */
    public void addItem(ProjectHeaderDataObject dataObj, int index) {
        mDataset.add(dataObj);
        notifyItemInserted(index);
    }

    /**
     * Removes and notifies at the same index; an index outside the list makes ArrayList.remove
     * throw IndexOutOfBoundsException.
     */
    public void deleteItem(int index) {
        mDataset.remove(index);
        notifyItemRemoved(index);
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    public interface MyClickListener {
        public void onItemClick(int position, View v);
    }
}
