/*
 * Builds its content fragment once from the launch extras, or takes back the one saved under
 * "mContent". It puts that fragment in the content frame and the shared sliding fragment in the
 * menu frame. switchContent later swaps the content fragment in place.
 */
package garvovex.salud.activities;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import garvovex.salud.R;
import garvovex.salud.fragments.RegistroTomaFragment;
import garvovex.salud.managers.LandingManager;

/**
 * Take registration screen (RegistroTomaFragment) with the sliding menu, opened from a take reminder by RegisterTakesService with the "Evento" extra, which becomes the fragment's argument.
 */
public class RegistroTomaActivity extends BaseActivity {

	private Fragment mContent;

	public RegistroTomaActivity() {
		super(R.string.app_name);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (savedInstanceState != null)
			mContent = getSupportFragmentManager().getFragment(savedInstanceState, "mContent");
		// Only a fresh start builds the fragment, because a restored fragment already carries its
		// own arguments and state.
		if (mContent == null) {
			mContent = new RegistroTomaFragment();
			if (getIntent() != null && getIntent().getExtras() != null)
				mContent.setArguments(getIntent().getExtras());
		}

		setContentView(R.layout.frame_content);
		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, mContent).commitAllowingStateLoss();

		setBehindContentView(R.layout.frame_menu);
		getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, LandingManager.getSlidingFragment()).commitAllowingStateLoss();
		// The menu can then be dragged open from anywhere over the content, not just from the
		// edge.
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
		// Closes the menu so the new content is seen right after a menu choice.
		getSlidingMenu().showContent();
	}
}
