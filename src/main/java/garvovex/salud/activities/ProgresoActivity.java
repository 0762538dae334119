/*
 * Shows a ProgresoFragment in the content frame, with the LandingManager sliding menu fragment
 * behind it that opens by touch anywhere on screen. The content fragment is saved and restored
 * under "mContent". switchContent replaces it with a state-loss commit and no animation, then
 * closes the menu.
 */
package garvovex.salud.activities;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import garvovex.salud.R;
import garvovex.salud.fragments.ProgresoFragment;
import garvovex.salud.managers.LandingManager;

public class ProgresoActivity extends BaseActivity {
    public ProgresoActivity() {
        super(R.string.app_name);
    }

    private Fragment mContent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // set the Above View
        if (savedInstanceState != null)
            mContent = getSupportFragmentManager().getFragment(savedInstanceState, "mContent");
        // A new fragment is created on first launch or when nothing was restored.
        if (mContent == null) mContent = new ProgresoFragment();

        setContentView(R.layout.frame_content);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content_frame, mContent)
                .commitAllowingStateLoss();

        // set the Behind View
        setBehindContentView(R.layout.frame_menu);

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.menu_frame, LandingManager.getSlidingFragment())
                .commitAllowingStateLoss();
        
        // customize the SlidingMenu
        this.getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
    }

    @Override
    public Fragment getMContent() {
        return mContent;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with getFragment in onCreate under the same key.
        getSupportFragmentManager().putFragment(outState, "mContent", mContent);
    }

    @Override
    public void switchContent(Fragment fragment) {
        // Stored in mContent so a later save keeps the new fragment.
        mContent = fragment;
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content_frame, fragment)
                .commitAllowingStateLoss();
        getSlidingMenu().showContent();
    }
}
