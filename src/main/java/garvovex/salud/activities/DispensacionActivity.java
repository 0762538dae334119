/*
 * Shows DispensacionFragment in the main frame, with a sliding menu behind it whose fragment comes
 * from LandingManager. The fragment on screen is held in mContent. It is stored in the saved state
 * under "mContent" and read back when the activity is recreated, so the same fragment returns.
 * switchContent replaces that fragment and slides the menu closed.
 */
package garvovex.salud.activities;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import garvovex.salud.R;
import garvovex.salud.fragments.DispensacionFragment;
import garvovex.salud.managers.LandingManager;

public class DispensacionActivity extends BaseActivity
{
	private Fragment mContent;

	public DispensacionActivity()
	{
		super(R.string.app_name);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// A fragment saved by onSaveInstanceState is reused, and a new DispensacionFragment is
		// made only when none comes back.
		if (savedInstanceState != null)
			this.mContent = getSupportFragmentManager().getFragment(savedInstanceState, "mContent");

		if (this.mContent == null)
			this.mContent = new DispensacionFragment();

		// set the Above View
		setContentView(R.layout.frame_content);
		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, this.mContent).commitAllowingStateLoss();

		// set the Behind View
		setBehindContentView(R.layout.frame_menu);
		getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, LandingManager.getSlidingFragment()).commitAllowingStateLoss();

		// customize the SlidingMenu
		getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
	}

	@Override
	public Fragment getMContent() { return mContent; }

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// Uses the same key that onCreate reads back.
		getSupportFragmentManager().putFragment(outState, "mContent", this.mContent);
	}

	@Override
	public void switchContent(Fragment fragment)
	{
		this.mContent = fragment;
		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, this.mContent).commitAllowingStateLoss();
		getSlidingMenu().showContent();
	}

}
