/*
 * Binds the search screen's views to a SearchResultActivity. inject looks up the recycler view and
 * the title by id and stores them in the target's fields. It also wires the back and close views
 * to the target's click methods through debouncing listeners. findRequiredView fails with the
 * given description when an id is absent from the source. reset undoes only the field bindings and
 * leaves the click listeners on their views.
 */
package com.cylemex.thewbb.xiaoqu21;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

public class SearchResultActivity$$ViewInjector<T extends SearchResultActivity> implements ButterKnife.Injector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.ultimate_recycler_view, "field 'ultimateRecyclerView'");
        target.ultimateRecyclerView = finder.castView(view, R.id.ultimate_recycler_view, "field 'ultimateRecyclerView'");
        view = finder.findRequiredView(source, R.id.title, "field 'textViewTitle'");
        target.textViewTitle = finder.castView(view, R.id.title, "field 'textViewTitle'");
        view = finder.findRequiredView(source, R.id.back, "method 'onBackClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                android.view.View p0
            ) {
                target.onBackClick();
            }
        });
        view = finder.findRequiredView(source, R.id.close, "method 'onCloseClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                android.view.View p0
            ) {
                target.onCloseClick();
            }
        });
    }

    /**
     * Called from the activity's onDestroy, so the activity stops holding these two views; the
     * click listeners stay attached.
     */
    @Override public void reset(T target) {
        target.ultimateRecyclerView = null;
        target.textViewTitle = null;
    }
}
