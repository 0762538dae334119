package garvovex.salud.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import garvovex.salud.R;
import garvovex.salud.fragments.RecordAudioFragment;

/**
 * Audio recorder started for a result by the audio and file collectors. The extras
 * "bundleAudioPath" (a recording to play) and "bundleReadOnly" become the fragment's arguments;
 * the fragment returns "bundleAudioPath" or "bundleRemoved". Back goes through the fragment, which
 * answers RESULT_CANCELED.
 */
public class RecordAudioActivity extends AppCompatActivity {

	private RecordAudioFragment mContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (savedInstanceState != null)
			mContent = (RecordAudioFragment) getSupportFragmentManager().getFragment(savedInstanceState, "mContent");
		if (mContent == null) {
			mContent = new RecordAudioFragment();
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
