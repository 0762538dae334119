package garvovex.salud.activities;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import garvovex.salud.R;
import garvovex.salud.fragments.ActiveHipFragment;
import garvovex.salud.managers.LandingManager;

/**
 * ACTIVE_HIP section screen (ActiveHipFragment) with the sliding menu. The menu entry that opens it passes its own tag as the "ViewTag" extra, which becomes the fragment's argument and picks the section shown.
 */
public class ActiveHipActivity extends BaseActivity {

	private Fragment mContent;

	public ActiveHipActivity() {
		super(R.string.app_name);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (savedInstanceState != null)
			mContent = getSupportFragmentManager().getFragment(savedInstanceState, "mContent");
		if (mContent == null) {
			mContent = new ActiveHipFragment();
			if (getIntent() != null && getIntent().getExtras() != null)
				mContent.setArguments(getIntent().getExtras());
		}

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
		mContent = fragment;
		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commitAllowingStateLoss();
		getSlidingMenu().showContent();
	}
}
