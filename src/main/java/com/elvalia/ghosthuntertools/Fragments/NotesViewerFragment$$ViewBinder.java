/*
 * Connects a NotesViewerFragment to its layout. bind finds the notes body, save button, edit
 * button and scroll view by id in source and stores each one in the matching field of target. It
 * also attaches debouncing click listeners that forward save, edit and close clicks to the
 * target's handler methods. unbind clears the four fields but leaves the listeners on the views.
 */
package com.elvalia.ghosthuntertools.Fragments;

import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.elvalia.ghosthuntertools.R;

public class NotesViewerFragment$$ViewBinder<T extends NotesViewerFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.notes_body, "field 'mNotesBody'");
    target.mNotesBody = finder.castView(view, R.id.notes_body, "field 'mNotesBody'");
    // The save button is found once and used twice: stored as a field and given the OnSaveNotes
    // handler.
    view = finder.findRequiredView(source, R.id.save_fab, "field 'saveNotesButton' and method 'OnSaveNotes'");
    target.saveNotesButton = finder.castView(view, R.id.save_fab, "field 'saveNotesButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.OnSaveNotes(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.edit_fab, "field 'editNoteButton' and method 'OnEditNotes'");
    target.editNoteButton = finder.castView(view, R.id.edit_fab, "field 'editNoteButton'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.OnEditNotes(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.scroll_view, "field 'mainScrollView'");
    target.mainScrollView = finder.castView(view, R.id.scroll_view, "field 'mainScrollView'");
    // The close button gets a handler but no field, which is why unbind has nothing to clear for
    // it.
    view = finder.findRequiredView(source, R.id.close_fab, "method 'OnCloseFragment'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.OnCloseFragment(p0);
      }
    });
  }

  @Override public void unbind(T target) {
    target.mNotesBody = null;
    target.saveNotesButton = null;
    target.editNoteButton = null;
    target.mainScrollView = null;
  }
}
