package garvovex.salud.activities;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import garvovex.salud.R;
import garvovex.salud.fragments.RecogerFCCamaraFragment;
import garvovex.salud.fragments.TutorialRecogerFCCamara;

/**
 * Heart-rate measurement with the camera, started for a result by the integer form widget
 * (extra "autocontrolGenericFragment:idVariableWidget"). It opens on the tutorial until the user
 * has started a measurement from it once (preference "mostrarTutorialFCCamara", written by the
 * tutorial), then directly on the measurement. The measurement fragment returns RESULT_OK with
 * the launch intent plus "autocontrolGenericFragment:widgetValue". There is no sliding menu here.
 */
public class RecogerFCCamaraActivity extends BaseActivity {

	private Fragment mContent;

	public RecogerFCCamaraActivity() {
		super(R.string.app_name);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (savedInstanceState != null)
			mContent = getSupportFragmentManager().getFragment(savedInstanceState, "mContent");

		if (mContent == null) {
			boolean tutorialVisto = getSharedPreferences("Garvovex_Preferences", MODE_PRIVATE).getBoolean("mostrarTutorialFCCamara", false);
			mContent = tutorialVisto ? new RecogerFCCamaraFragment() : new TutorialRecogerFCCamara();
		}

		setContentView(R.layout.frame_content);
		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, mContent).commitAllowingStateLoss();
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
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// The measurement asks for the camera through the activity and handles the answer itself.
		if (mContent != null)
			mContent.onRequestPermissionsResult(requestCode, permissions, grantResults);
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
}
