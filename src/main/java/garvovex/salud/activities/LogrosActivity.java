/*
 * Shows a LogrosFragment in the content frame with the sliding menu fragment from LandingManager
 * behind it, and swaps the content on request. The content fragment is saved under the key
 * "mContent" and restored in onCreate, so the same fragment survives recreation. switchContent can
 * animate the swap in either direction and falls back to a state-loss commit when a normal commit
 * throws.
 */
package garvovex.salud.activities;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import garvovex.salud.R;
import garvovex.salud.fragments.BaseFragment;
import garvovex.salud.fragments.LogrosFragment;
import garvovex.salud.managers.LandingManager;

public class LogrosActivity extends BaseActivity {
    public LogrosActivity() {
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
        if (mContent == null) mContent = new LogrosFragment();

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
        switchContent(fragment, 0);
    }

    /**
     * Cambia el contenido principal por un nuevo fragment
     * @param fragment Fragment
     * @param direction Sentido: 0:normal, -1=izquierda, 1=derecha
     */
    public void switchContent(Fragment fragment, int direction) {
        // The outgoing fragment stops refreshing before it is replaced.
        if (mContent instanceof BaseFragment)
            ((BaseFragment) mContent).stopRefreshing();
        mContent = fragment;

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Only -1 and 1 set custom animations; 0 or any other value swaps without them.
        if (direction == -1) {
            transaction.setCustomAnimations(R.animator.enter_from_left, R.animator.exit_to_right);
        }
        if (direction == 1) {
            transaction.setCustomAnimations(R.animator.enter_from_right, R.animator.exit_to_left);
        }
        transaction.replace(R.id.content_frame, fragment);
        // commit throws once state has been saved; the retry with commitAllowingStateLoss still
        // performs the switch, in a new transaction without animations.
        try {
            transaction.commit();
        } catch (Exception e) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.content_frame, fragment)
                    .commitAllowingStateLoss();
        }
        // Closes the menu so the new content is visible.
        getSlidingMenu().showContent();
    }
}
