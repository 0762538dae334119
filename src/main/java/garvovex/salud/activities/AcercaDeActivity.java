/*
 * Shows the about fragment in the content frame with the landing menu fragment behind it; onCreate
 * reuses the content fragment saved under "mContent" when the activity is recreated, and
 * switchContent swaps the content and closes the menu.
 */
package garvovex.salud.activities;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import garvovex.salud.R;
import garvovex.salud.fragments.AcercadeFragmentNew;
import garvovex.salud.managers.LandingManager;

/**
 * About screen (AcercadeFragmentNew) with the sliding menu.
 */
public class AcercaDeActivity extends BaseActivity {

	private Fragment mContent;

	public AcercaDeActivity() {
		super(R.string.app_name);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// BaseActivity.onSaveInstanceState stores the content under this key only if it was added,
		// so this lookup can come back null.
		if (savedInstanceState != null)
			mContent = getSupportFragmentManager().getFragment(savedInstanceState, "mContent");
		if (mContent == null)
			mContent = new AcercadeFragmentNew();

		setContentView(R.layout.frame_content);
		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, mContent).commitAllowingStateLoss();

		setBehindContentView(R.layout.frame_menu);
		getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, LandingManager.getSlidingFragment()).commitAllowingStateLoss();
		getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
	}

	@Override
	public Fragment getMContent() {
		return mContent;
	}

	@Override
	public void switchContent(Fragment fragment) {
		// Kept in step so getMContent, which the state save and the back key rely on, returns the
		// new fragment.
		mContent = fragment;
		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commitAllowingStateLoss();
		getSlidingMenu().showContent();
	}
}
