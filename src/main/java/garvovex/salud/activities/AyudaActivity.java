/*
 * Help screen: the help fragment fills R.id.content_frame and the menu from LandingManager fills
 * R.id.menu_frame; a recreated activity takes its content back from the "mContent" saved state
 * before falling back to a new help fragment.
 */
package garvovex.salud.activities;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import garvovex.salud.R;
import garvovex.salud.fragments.AyudaFragment;
import garvovex.salud.managers.LandingManager;

/**
 * Help screen (AyudaFragment) with the sliding menu.
 */
public class AyudaActivity extends BaseActivity {

	private Fragment mContent;

	public AyudaActivity() {
		super(R.string.app_name);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (savedInstanceState != null)
			mContent = getSupportFragmentManager().getFragment(savedInstanceState, "mContent");
		// Null on a first start, or when the content was not added at save time, so nothing was
		// put under the key.
		if (mContent == null)
			mContent = new AyudaFragment();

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
		// Stored before the swap so the back key and the next state save act on this fragment.
		mContent = fragment;
		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commitAllowingStateLoss();
		getSlidingMenu().showContent();
	}
}
