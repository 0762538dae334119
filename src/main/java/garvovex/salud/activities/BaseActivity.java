package garvovex.salud.activities;

import android.os.Bundle;
import android.view.KeyEvent;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

import garvovex.salud.R;
import garvovex.salud.fragments.SimpleBaseFragment;
import garvovex.salud.fragments.SlidingMenuBaseFragment;

/**
 * Base of the screens with the sliding menu: the content fragment goes in R.id.content_frame
 * (layout frame_content) and the menu fragment in R.id.menu_frame (layout frame_menu), both set
 * by each subclass in its onCreate. Here the title, the action bar, the session language and the
 * menu's look are set, and the back key is handed to the content fragment.
 */
public class BaseActivity extends SlidingFragmentActivity {

    /**
     * Width in dp of the content left in view while the menu is open.
     */
    private static final int MENU_OFFSET_DP = 60;

    private final int mTitleRes;

    public BaseActivity(int titleRes) {
        mTitleRes = titleRes;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(mTitleRes);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
            actionBar.setDisplayHomeAsUpEnabled(true);

        SlidingMenu slidingMenu = getSlidingMenu();
        slidingMenu.setMode(SlidingMenu.LEFT);
        slidingMenu.setBehindOffset(Math.round(MENU_OFFSET_DP * getResources().getDisplayMetrics().density));
        slidingMenu.setFadeDegree(0.35f);
        slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
    }

    /**
     * The fragment shown in the content area. Subclasses that keep their own reference override it.
     */
    public Fragment getMContent() {
        return getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /**
     * Replaces the content fragment and closes the menu.
     */
    public void switchContent(Fragment fragment) {
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content_frame, fragment)
                .commitAllowingStateLoss();
        getSlidingMenu().showContent();
    }

    /**
     * The menu fragment placed in R.id.menu_frame, or null when there is none (yet).
     */
    public SlidingMenuBaseFragment getSlidingMenuFragment() {
        Fragment menu = getSupportFragmentManager().findFragmentById(R.id.menu_frame);
        return menu instanceof SlidingMenuBaseFragment ? (SlidingMenuBaseFragment) menu : null;
    }

    /**
     * HomeActivity and BaseHomeActivity read the content back from "mContent" when recreated.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Fragment content = getMContent();
        if (content != null && content.isAdded())
            getSupportFragmentManager().putFragment(outState, "mContent", content);
    }

    /**
     * Menu key opens or closes the menu. Back closes an open menu, and otherwise goes to the
     * content fragment's own back handling (SimpleBaseFragment.myOnKeyDown); a content without
     * one closes the screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            toggle();
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackKey();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        onBackKey();
    }

    private void onBackKey() {
        if (getSlidingMenu().isMenuShowing()) {
            showContent();
            return;
        }
        Fragment content = getMContent();
        if (content instanceof SimpleBaseFragment)
            ((SimpleBaseFragment) content).myOnKeyDown();
        else
            finish();
    }
}
