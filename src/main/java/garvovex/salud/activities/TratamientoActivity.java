/*
 * Shows one of two treatment-list fragments, chosen from the "treatmentsV4" preference, next to
 * the shared sliding menu. The choice is made only when no fragment comes back from the saved
 * state under "mContent". After that, switchContent replaces the content fragment, and results are
 * relayed to whatever mContent holds at that time.
 */
package garvovex.salud.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import garvovex.salud.R;
import garvovex.salud.fragments.TratamientoFragment;
import garvovex.salud.fragments.treatmentV4.TreatmentV4Fragment;
import garvovex.salud.managers.LandingManager;

/**
 * Treatments screen: the v4 treatment list (TreatmentV4Fragment) when the project has the
 * "treatmentsV4" module, the v3 list (TratamientoFragment) otherwise, with the sliding menu.
 * Activity results and permission results go on to the content fragment, because several
 * treatment screens start pickers and ask for permissions through the activity.
 */
public class TratamientoActivity extends BaseActivity {

	private Fragment mContent;

	public TratamientoActivity() {
		super(R.string.app_name);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (savedInstanceState != null)
			mContent = getSupportFragmentManager().getFragment(savedInstanceState, "mContent");

		if (mContent == null) {
			// The flag is read only on a fresh start, so a restored activity keeps the fragment it
			// saved even if the flag has changed since.
			boolean treatmentsV4 = getSharedPreferences("Garvovex_Preferences", MODE_PRIVATE).getBoolean("treatmentsV4", false);
			mContent = treatmentsV4 ? new TreatmentV4Fragment() : new TratamientoFragment();
			// Both variants get the same launch extras as their arguments.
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Forwarded to the current mContent, so after switchContent the replacing fragment gets
		// the result rather than the one that started the request.
		if (mContent != null)
			mContent.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (mContent != null)
			mContent.onRequestPermissionsResult(requestCode, permissions, grantResults);
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
}
