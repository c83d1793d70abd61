package ru.velvevo.dr.tariff.fragment.general;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import ru.velvevo.dr.tariff.R;

import unnamed.RecyclerFocusRunnable;
import unnamed.RecyclerEmptyObserver;
import unnamed.RefreshRunnable;
import unnamed.SetRefreshingTrueRunnable;
import unnamed.SetRefreshingFalseRunnable;

/**
 * Hosts a RecyclerView, either as the root view or under R.id.recycler with optional swipe-refresh
 * and empty-text views. An adapter set before the view exists is kept and attached once content is
 * bound.
 */
public abstract class RecyclerFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    final private Handler handler = new Handler();

    final private Runnable contentRunnable = new RecyclerFocusRunnable(this);

    View listContainer;
    public TextView emptyTextView;

    CharSequence emptyText;
    public android.support.v7.widget.RecyclerView.Adapter adapter;
    android.support.v7.widget.RecyclerView.AdapterDataObserver adapterDataObserver = new RecyclerEmptyObserver(this);

    public SwipeRefreshLayout swipeRefreshLayout;
    public RecyclerView recyclerView;
    boolean listShown;
    public boolean showEmptyText;

    /**
     * Runs its binding work only once per view; later calls return at once. It throws if called
     * before onCreateView has produced a view.
     */
    private void ensureContent() {
        if (recyclerView != null) {
            return;
        }

        View view = getView();
        if (view == null) {
            throw new IllegalStateException("Content view not yet created");
        }

        // A bare RecyclerView root gets no swipe layout, empty text or layout manager from here.
        if (view instanceof RecyclerView) {
            recyclerView = (RecyclerView) view;
            listContainer = recyclerView;
        } else {
            swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
            View recyclerView2 = view.findViewById(R.id.recycler);
            if (!(recyclerView2 instanceof RecyclerView)) {
                if (recyclerView2 == null) {
                    throw new RuntimeException("Your content must have a RecyclerView whose id attribute is 'R.id.recycler'");
                }
                throw new RuntimeException("Content has view with id attribute 'R.id.recycler' that is not a RecyclerView class");
            }

            this.recyclerView = (RecyclerView) recyclerView2;

            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(layoutManager);

            // The parent container, not the RecyclerView itself, is what setListShown fades and
            // hides.
            listContainer = (View) this.recyclerView.getParent();

            emptyTextView = (TextView) view.findViewById(R.id.empty_text);
            if ((emptyText != null) && (emptyTextView != null)) {
                emptyTextView.setText(emptyText);
            }
        }

        // This is set before re-applying the adapter so that call does not trigger setListShown.
        listShown = true;

        // The field is cleared first, so setRecyclerAdapter sees no previous adapter and skips
        // unregistering an observer that was never registered.
        if (this.adapter != null) {
            RecyclerView.Adapter adapter = this.adapter;
            this.adapter = null;
            setRecyclerAdapter(adapter);
        }

        if (this.swipeRefreshLayout != null) {
            this.swipeRefreshLayout.setOnRefreshListener(this);
        }

        // Posted so it runs after the current message. It is removed again in onDestroyView.
        handler.post(contentRunnable);
    }

    private void setListShown(boolean shown, boolean animate) {
        ensureContent();
        // Does nothing when the state is unchanged, so repeated calls do not restart animations.
        if (listShown == shown) {
            return;
        }
        listShown = shown;
        if (shown) {
            if (animate) {
                listContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in));
            }
            else {
                listContainer.clearAnimation();
            }
            listContainer.setVisibility(View.VISIBLE);
        } else {
            if (animate) {
                listContainer.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out));
            }
            else {
                listContainer.clearAnimation();
            }
            listContainer.setVisibility(View.GONE);
        }
    }

    public void completeRefresh() {
        if (this.swipeRefreshLayout != null) {
            // Posted to the swipe layout's queue, so it runs after work already pending there.
            this.swipeRefreshLayout.post(new SetRefreshingFalseRunnable(this));
        }
    }

    /**
     * Returns the adapter currently set on the recycler view.
     */
    @SuppressWarnings("unused")
    public android.support.v7.widget.RecyclerView.Adapter getRecyclerAdapter() {
        return adapter;
    }

    /**
     * Get the RecyclerView associated with this Fragment.  Throws if the
     * content view has not been created yet.
     */
    public RecyclerView getRecyclerView() {
        ensureContent();
        return recyclerView;
    }

    /**
     * The default content for this Fragment has a TextView that is shown when
     * the list is empty.  If you would like to have it shown, call this method
     * to supply the text it should use.
     */
    @SuppressWarnings("unused")
    public void setEmptyText(CharSequence text) {
        ensureContent();
        if (emptyTextView == null) {
            throw new IllegalStateException("Can't be used with a custom content view");
        }
        emptyTextView.setText(text);
        emptyText = text;
    }

    @SuppressWarnings("SameParameterValue")
    public void setIsShowEmptyText(boolean isShow){
        showEmptyText = isShow;
    }

    public void setRefreshState(boolean state){
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.post(new RefreshRunnable(this, state));
        }
    }

    public void startRefresh(){
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.post(new SetRefreshingTrueRunnable(this));
        }
        // Called directly, so it runs even without a swipe layout. The default does nothing.
        onRefresh();
    }

    @Override
    public void onRefresh() {

    }

    /**
     * Sets the adapter of the recycler view and moves the data observer
     * from the previous adapter to the new one.
     */
    public void setRecyclerAdapter(RecyclerView.Adapter adapter) {
        boolean hadAdapter = this.adapter != null;
        if (hadAdapter) {
            // Unregistering throws when the observer was never registered, which happens when no
            // empty-text view existed. That case is ignored.
            try {
                this.adapter.unregisterAdapterDataObserver(this.adapterDataObserver);
            } catch (IllegalStateException ignored) {
            }
        }

        this.adapter = adapter;
        if (recyclerView != null) {
            recyclerView.setAdapter(adapter);
            if (!listShown && !hadAdapter) {
                // The list was hidden, and previously didn't have an
                // adapter.  It is now time to show it.
                setListShown(true, getView().getWindowToken() != null);
            }
        }

        if (emptyTextView != null) {
            // The observer is notified once right away so the empty state reflects the new
            // adapter, including a null one.
            adapterDataObserver.onChanged();
            if (this.adapter != null) {
                try {
                    this.adapter.registerAdapterDataObserver(this.adapterDataObserver);
                } catch (IllegalStateException ignored) {
                }
            }
        }
    }

    /**
     * Control whether the list is being displayed.
     *
     * @param shown If true, the list container is shown; if false, it is hidden.
     */
    public void setRecyclerShown(boolean shown) {
        setListShown(shown, true);
    }

    /**
     * Like {@link #setRecyclerShown(boolean)}, but no animation is used when
     * transitioning from the previous state.
     */
    @SuppressWarnings("unused")
    public void setListShownNoAnimation(boolean shown) {
        setListShown(shown, false);
    }

    /**
     * Drops the references to the views of the destroyed hierarchy.
     */
    @Override public void onDestroyView() {
        // Removing the pending runnable keeps it from touching a destroyed view. Clearing
        // recyclerView makes ensureContent bind again for the next view, which registers the
        // data observer again, so it is taken off the adapter with the empty-text view.
        handler.removeCallbacks(contentRunnable);
        if (adapter != null && emptyTextView != null)
            adapter.unregisterAdapterDataObserver(adapterDataObserver);
        recyclerView = null;
        listShown = false;
        emptyTextView = null;
        super.onDestroyView();
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recycler, container, false);
    }

    /**
     * Attach to list view once the view hierarchy has been created.
     */
    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ensureContent();
    }
}
