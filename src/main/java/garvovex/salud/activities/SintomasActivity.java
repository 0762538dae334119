/*
 * Picks its content fragment once, on a fresh start, from the extras or a lookup in
 * TracingManager's self-control list. It then forwards activity and permission results to
 * whichever fragment mContent holds at that moment. Because switchContent reassigns mContent, a
 * fragment swapped in from the menu receives later results.
 */
package garvovex.salud.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import garvovex.salud.R;
import garvovex.salud.clases.Autocontrol;
import garvovex.salud.fragments.AutocontrolDetalleFragment;
import garvovex.salud.fragments.AutocontrolesFragment;
import garvovex.salud.managers.LandingManager;
import garvovex.salud.managers.TracingManager;

/**
 * Symptoms screen: the detail of the self-control whose icon is "sintomas"
 * (AutocontrolDetalleFragment), with the sliding menu. The home tile passes that self-control as
 * the "Autocontrol" extra with "listaAutocontroles" false; the menu entry passes nothing, so it is
 * looked up among the patient's self-controls. Without one the self-control list is shown.
 */
public class SintomasActivity extends BaseActivity {

	private Fragment mContent;

	public SintomasActivity() {
		super(R.string.app_name);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (savedInstanceState != null)
			mContent = getSupportFragmentManager().getFragment(savedInstanceState, "mContent");

		if (mContent == null) {
			// Copies the extras into a new Bundle, so the keys added below do not change the
			// launch Intent's own extras.
			Bundle args = getIntent() != null && getIntent().getExtras() != null ? new Bundle(getIntent().getExtras()) : new Bundle();
			// An "Autocontrol" extra from the caller wins, so the search runs only when that key
			// is missing.
			if (!args.containsKey("Autocontrol")) {
				// Takes the first self-control whose icon name is "sintomas" and stops there,
				// giving the same two keys the home tile would send.
				for (Autocontrol autocontrol : TracingManager.getInstance().getAutocontroles().getListaAutocontroles()) {
					if ("sintomas".equals(autocontrol.getIconName())) {
						args.putSerializable("Autocontrol", autocontrol);
						args.putBoolean("listaAutocontroles", false);
						break;
					}
				}
			}
			// The key decides, not the search: with no extra and no "sintomas" entry, the list
			// fragment is shown with the plain extras as its arguments.
			mContent = args.containsKey("Autocontrol") ? new AutocontrolDetalleFragment() : new AutocontrolesFragment();
			mContent.setArguments(args);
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
		// The fragment sees the result before the superclass does.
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
