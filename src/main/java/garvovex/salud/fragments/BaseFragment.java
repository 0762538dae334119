/*
 * Base for fragments, running a fixed setup order and offering optional pull-to-refresh.
 * onCreateView inflates the layout from getResourceView. When that root is a SwipeRefreshLayout,
 * it becomes the refresh target, gets a CircleFader overlay and gets a Handler for delayed work.
 * onActivityCreated then runs getBundleArguments, initialize and listeners in that order, and
 * posts populate to run later on the main thread. The refresh and scroll helpers all act on mView,
 * and do nothing or report false when it is not a SwipeRefreshLayout.
 */
package garvovex.salud.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import garvovex.salud.R;
import garvovex.salud.utils.UtilsColors;
import garvovex.salud.widgets.CircleFader;

public abstract class BaseFragment extends SimpleBaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    protected ViewGroup mView;
    protected CircleFader mRefreshFader;
    /**
     * Set only when it is needed, either for a swipe layout or as a fallback for posting populate.
     */
    private Handler mHandler;

    protected abstract void initialize();

    protected abstract void populate();

    protected abstract void listeners();

    protected abstract void getBundleArguments();

    public abstract int getResourceView();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getBundleArguments();
        initialize();
        listeners();

        if(mView!=null) {
            // Posting runs populate after the current message, once the view is attached. A
            // subclass that leaves mView null falls back to a Handler on the current thread's
            // looper.
            mView.post(this::populate);
        }else{
            if(mHandler==null) mHandler = new Handler();
            mHandler.post(this::populate);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = (ViewGroup)inflater.inflate(getResourceView(), container, false);
        if(mView instanceof SwipeRefreshLayout) {
            SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) mView;
            refreshLayout.setOnRefreshListener(this);
            refreshLayout.setColorSchemeColors(UtilsColors.getRefreshColors());
            refreshLayout.setSize(SwipeRefreshLayout.LARGE);
            // The container parameter is reused here to hold the fader container inside the
            // inflated layout; the original parent is no longer needed after inflate.
            container = (ViewGroup)mView.findViewById(R.id.circleFaderContainer);
            if(container!=null){
                mRefreshFader = new CircleFader(getActivity());
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                mRefreshFader.setLayoutParams(params);
                container.addView(mRefreshFader);
            }
            // Created in the same branch as mRefreshFader, so setRefreshing always has a Handler
            // whenever a fader exists.
            mHandler = new Handler();
        }
        return mView;
    }

    public boolean isRefreshing(){
        if(mView instanceof SwipeRefreshLayout){
            SwipeRefreshLayout swipe = (SwipeRefreshLayout)mView;
            return swipe.isRefreshing();
        }
        return false;
    }

    public void stopRefreshing(){
        if(mView instanceof SwipeRefreshLayout){
            SwipeRefreshLayout swipe = (SwipeRefreshLayout)mView;
            if(swipe.isRefreshing()){
                swipe.setRefreshing(false);
                // Does nothing unless a refresh is currently showing.
                swipe.clearAnimation();
            }
        }
    }

    public void setRefreshing(boolean refreshing){
        if(mView instanceof SwipeRefreshLayout){
            SwipeRefreshLayout swipe = (SwipeRefreshLayout)mView;
            // The fader plays 250 ms after the spinner is told to stop. This check reads the state
            // before the change below.
            if(!refreshing && swipe.isRefreshing() && mRefreshFader!=null){
                mHandler.postDelayed(() -> mRefreshFader.startAnimation(), 250);
            }
            // The state is set only when it actually changes and the fragment is still attached.
            // The change is moved to the UI thread so callers on other threads can use it.
            if(refreshing != swipe.isRefreshing() && getActivity() != null){
                getActivity().runOnUiThread(() -> swipe.setRefreshing(refreshing));
            }
        }
    }

    // only allow pull-to-refresh when the list is scrolled to the top
    protected void fixScroll(ListView list){
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // An empty list counts as top 0. For example, first item 0 with top -12 means it
                // is partly scrolled, which disables refresh; top 0 enables it.
                int topRowVerticalPosition = view.getChildCount() == 0 ? 0 : view.getChildAt(0).getTop();
                mView.setEnabled(firstVisibleItem == 0 && topRowVerticalPosition >= 0);
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {}
        });
    }
    protected void fixScroll(ScrollView scroll){
        // Refresh is enabled only at scrollY 0 or less. Each call registers another listener on
        // the view tree.
        scroll.getViewTreeObserver().addOnScrollChangedListener(() -> mView.setEnabled(scroll.getScrollY() <= 0));
    }

    protected void setCustomActionBar(int toolbar, boolean setHomeAsUp){
        setCustomActionBar(getResources().getString(toolbar), setHomeAsUp);
    }

    protected void setCustomActionBar(String mTitle, boolean setHomeAsUp){
        ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayShowCustomEnabled(true);
        ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(true);
        // The home-as-up slot is always enabled below; this flag only chooses whether it shows the
        // back arrow or the menu icon.
        if(setHomeAsUp){
            ((AppCompatActivity)getActivity()).getSupportActionBar().setHomeAsUpIndicator(getContext().getDrawable(R.drawable.menu_back));
        }else{
            ((AppCompatActivity)getActivity()).getSupportActionBar().setHomeAsUpIndicator(getContext().getDrawable(R.drawable.menu_icon));
        }
        LayoutInflater inflator = LayoutInflater.from(getActivity());
        //inflate your custom view
        View v = inflator.inflate(R.layout.custom_action_bar, mView, false);
        TextView titleTV = (TextView) v.findViewById(R.id.titleActionBar);
        Typeface myFont = Typeface.createFromAsset(getActivity().getAssets(), "Exo2.0-Regular.otf");
        titleTV.setTypeface(myFont);
        titleTV.setText(mTitle);
        ((AppCompatActivity)getActivity()).getSupportActionBar().setCustomView(v);

        ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Declared abstract again so every subclass must provide its own back-key handling.
     */
    @Override
    public abstract void myOnKeyDown();
}
