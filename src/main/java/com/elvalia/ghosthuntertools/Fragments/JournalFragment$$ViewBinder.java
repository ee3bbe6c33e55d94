/*
 * Connects the sort and new-entry buttons in a JournalFragment layout to the fragment's
 * OnNewJournalSortBy and OnNewJournalEntry methods: bind finds each required view in the source
 * and gives it a click listener that forwards to the target, and unbind does nothing.
 */
package com.elvalia.ghosthuntertools.Fragments;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.elvalia.ghosthuntertools.R;

public class JournalFragment$$ViewBinder<T extends JournalFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.journal_sortby_btn, "method 'OnNewJournalSortBy'");
        // DebouncingOnClickListener ignores further clicks until the main thread has handled the
        // current one, so a quick double tap runs the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    View p0
            ) {
                target.OnNewJournalSortBy(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.journal_entry_btn, "method 'OnNewJournalEntry'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    View p0
            ) {
                target.OnNewJournalEntry(p0);
            }
        });
    }

    @Override
    public void unbind(T target) {
    }
}
