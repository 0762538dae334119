package com.jeremyfeinstein.slidingmenu.lib.app;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

/**
 * Small stand-in for the SlidingMenu library's activity, with only what this app calls: an
 * AppCompatActivity that owns a {@link SlidingMenu}. The first setBehindContentView() puts the
 * window's whole screen (decor child, action bar included) into the menu's sliding layer and the
 * given view behind it, so the content laid out by setContentView keeps its place under
 * android.R.id.content (data binding and fragment containers are unaffected), whichever of the
 * two calls comes first.
 */
public class SlidingFragmentActivity extends AppCompatActivity {

    private SlidingMenu mSlidingMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSlidingMenu = new SlidingMenu(this);
    }

    public SlidingMenu getSlidingMenu() {
        return mSlidingMenu;
    }

    public void setBehindContentView(int layoutResID) {
        setBehindContentView(getLayoutInflater().inflate(layoutResID, null));
    }

    public void setBehindContentView(View view) {
        mSlidingMenu.setMenu(view);
        attachSlidingMenu();
    }

    public void setBehindContentView(View view, ViewGroup.LayoutParams params) {
        view.setLayoutParams(params);
        setBehindContentView(view);
    }

    /** Opens the menu if closed, closes it if open. */
    public void toggle() {
        mSlidingMenu.toggle();
    }

    public void showMenu() {
        mSlidingMenu.showMenu();
    }

    public void showContent() {
        mSlidingMenu.showContent();
    }

    private void attachSlidingMenu() {
        if (mSlidingMenu.getParent() != null)
            return;
        ViewGroup decor = (ViewGroup) getWindow().getDecorView();
        View screen = decor.getChildAt(0);
        decor.removeView(screen);
        mSlidingMenu.setContent(screen);

        // The window background is drawn by the decor, under everything: the sliding layer gets
        // its own copy so the menu does not show through the content.
        TypedArray a = getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
        mSlidingMenu.setContentBackground(a.getDrawable(0));
        a.recycle();

        decor.addView(mSlidingMenu, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
