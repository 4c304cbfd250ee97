/*
 * Binds the store activity list screen's views to a StoreActivityActivity. inject stores the
 * recycler view and the add button in the target's fields. It also gives the add and back views
 * debouncing click listeners that call onAddClick and onBackClick. The add view is looked up once
 * and serves both as a field and as a click target. reset clears only the two fields.
 */
package com.cylemex.thewbb.xiaoqu21;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

public class StoreActivityActivity$$ViewInjector<T extends StoreActivityActivity> implements ButterKnife.Injector<T> {
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.ultimate_recycler_view, "field 'ultimateRecyclerView'");
        target.ultimateRecyclerView = finder.castView(view, R.id.ultimate_recycler_view, "field 'ultimateRecyclerView'");
        view = finder.findRequiredView(source, R.id.add, "field 'imageViewAdd' and method 'onAddClick'");
        target.imageViewAdd = finder.castView(view, R.id.add, "field 'imageViewAdd'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                android.view.View p0
            ) {
                target.onAddClick();
            }
        });
        view = finder.findRequiredView(source, R.id.back, "method 'onBackClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                android.view.View p0
            ) {
                target.onBackClick();
            }
        });
    }

    /**
     * Called from onDestroy; the click listeners stay on their views.
     */
    @Override public void reset(T target) {
        target.ultimateRecyclerView = null;
        target.imageViewAdd = null;
    }
}
