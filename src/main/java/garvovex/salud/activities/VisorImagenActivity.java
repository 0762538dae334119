package garvovex.salud.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import garvovex.salud.R;
import garvovex.salud.fragments.VisorImagenFragment;

/**
 * Full-screen viewer of an attached image, started for a result by the image and file collectors.
 * The extras "bundleImagePath" and "bundleReadOnly" become the fragment's arguments; the fragment
 * returns "bundleRemoved" and "bundleImagePath" when the image is deleted. Back goes through the
 * fragment, which answers RESULT_CANCELED.
 */
public class VisorImagenActivity extends AppCompatActivity {

	private VisorImagenFragment mContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (savedInstanceState != null)
			mContent = (VisorImagenFragment) getSupportFragmentManager().getFragment(savedInstanceState, "mContent");
		if (mContent == null) {
			mContent = new VisorImagenFragment();
			if (getIntent() != null && getIntent().getExtras() != null)
				mContent.setArguments(getIntent().getExtras());
		}

		setContentView(R.layout.frame_content);
		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, mContent).commitAllowingStateLoss();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mContent.isAdded())
			getSupportFragmentManager().putFragment(outState, "mContent", mContent);
	}

	@Override
	public void onBackPressed() {
		mContent.myOnKeyDown();
	}
}
