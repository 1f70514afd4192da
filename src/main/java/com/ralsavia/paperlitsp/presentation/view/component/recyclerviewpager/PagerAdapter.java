package com.ralsavia.paperlitsp.presentation.view.component.recyclerviewpager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A RecyclerView adapter whose pages are fragments: each page holder is a container the page's
 * fragment is placed in while the page is on screen. A page leaving the screen keeps its
 * fragment's saved state for its return.
 */
public abstract class PagerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** A page: a fragment container, or a plain view (a progress row). */
    public static class PagerViewHolder extends RecyclerView.ViewHolder {
        final boolean fragmentContainer;

        public PagerViewHolder(View itemView) {
            this(itemView, false);
        }

        PagerViewHolder(View itemView, boolean fragmentContainer) {
            super(itemView);
            this.fragmentContainer = fragmentContainer;
        }
    }

    private final FragmentManager fragmentManager;
    private final SparseArray<Fragment.SavedState> states = new SparseArray<Fragment.SavedState>();

    public PagerAdapter(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    /** The fragment of a page, or null for a page that shows none; savedState may be null. */
    public abstract Fragment createFragment(int position, Fragment.SavedState savedState);

    /** Told when a page's fragment leaves the screen. */
    public abstract void releaseFragment(int position, Fragment fragment);

    public PagerViewHolder onCreatePagerViewHolder(ViewGroup parent, int viewType) {
        FrameLayout container = new FrameLayout(parent.getContext());
        // The fragment manager finds the container by its id in the whole window, so the id must
        // be no other view's there (menu items, for one, take small ids).
        int id;
        do {
            id = View.generateViewId();
        } while (parent.getRootView().findViewById(id) != null);
        container.setId(id);
        container.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return new PagerViewHolder(container, true);
    }

    /** A page holder for a view of the caller's (no fragment goes in it). */
    public PagerViewHolder createViewHolder(View view) {
        return new PagerViewHolder(view);
    }

    public void onBindPagerViewHolder(PagerViewHolder holder, int position) {
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreatePagerViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindPagerViewHolder((PagerViewHolder) holder, position);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        int position = holder.getAdapterPosition();
        if (isContainer(holder) && position != RecyclerView.NO_POSITION) {
            Fragment fragment = createFragment(position, states.get(position));
            if (fragment != null) {
                fragmentManager.beginTransaction().replace(holder.itemView.getId(), fragment)
                        .commitNowAllowingStateLoss();
            }
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        if (isContainer(holder)) {
            Fragment fragment = fragmentManager.findFragmentById(holder.itemView.getId());
            if (fragment != null) {
                int position = holder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION && !fragmentManager.isStateSaved()) {
                    states.put(position, fragmentManager.saveFragmentInstanceState(fragment));
                }
                fragmentManager.beginTransaction().remove(fragment).commitNowAllowingStateLoss();
                releaseFragment(position, fragment);
            }
        }
        super.onViewDetachedFromWindow(holder);
    }

    private static boolean isContainer(RecyclerView.ViewHolder holder) {
        return holder instanceof PagerViewHolder && ((PagerViewHolder) holder).fragmentContainer;
    }
}
