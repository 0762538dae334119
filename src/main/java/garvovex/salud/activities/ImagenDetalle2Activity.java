/*
 * Full-screen image viewer that grows an image out of the on-screen rectangle it was opened from.
 * onCreate reads an origin rectangle, a drawable id or an image URL from the intent and sets the
 * image. After layout, onResume builds an entry animation that moves and scales the view from the
 * origin to its laid-out bounds while fading the background in. Back, the close button or a tap
 * outside the zoom view run the reverse, zooming out first if the user zoomed. mAnimations holds
 * the running set so a new one can cancel it.
 */
package garvovex.salud.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import androidx.databinding.DataBindingUtil;

import garvovex.salud.R;
import garvovex.salud.databinding.ActivityImagendetalle2Binding;
import garvovex.salud.utils.GlobalVariables;
import garvovex.salud.utils.UtilsImages;
import garvovex.salud.widgets.ImagesPresenter;
import garvovex.salud.widgets.ZoomView;

public class ImagenDetalle2Activity extends Activity
{
	public static String BUNDLE_RECT_ORIGIN = "imagendetalleactivity:rect_origin";
	public static String BUNDLE_RESOURCE_ID = "imagendetalleactivity:resource_id";
	public static String BUNDLE_RESOURCE_URL = "imagendetalleactivity:resource_url";
	private ActivityImagendetalle2Binding binding;
	private		Rect						mRect		= null;
	private		int 						mResId		= 0;
	private		String						mResUrl;

	//region Animaciones
	private AnimatorSet mAnimations;
	private Rect startBounds;
	private Rect finalBounds;
	private float startScale;
	//endregion

	//region Ciclo de vida de la activity
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.binding = DataBindingUtil.setContentView(this, R.layout.activity_imagendetalle2);
		initialize();
		listeners();
	}

	@Override
	protected void onResume()
	{
		// post plus a 30 ms delay lets layout finish, so getGlobalVisibleRect in startAnimation
		// measures the laid-out view. This runs only until the entry animation has been set up.
		if (this.startBounds == null)
			this.binding.imageView.post(() -> binding.imageView.postDelayed(() -> startAnimation(), 30));
		super.onResume();
	}
	
	@Override
	public void finish()
	{
		// Every close reports RESULT_OK to the caller.
		setResult(RESULT_OK);
		super.finish();
	}
	//endregion

	private void initialize()
	{
		// Portrait is locked on every version except API 26 (O).
		if (android.os.Build.VERSION.SDK_INT != Build.VERSION_CODES.O)
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// Obtenemos la variable con el rectángulo del objeto
		if (getIntent().hasExtra(BUNDLE_RECT_ORIGIN))
			this.mRect = getIntent().getParcelableExtra(BUNDLE_RECT_ORIGIN);

		// Obtenemos la variable con la imagen
		if (getIntent().hasExtra(BUNDLE_RESOURCE_ID))
			this.mResId = getIntent().getIntExtra(BUNDLE_RESOURCE_ID, this.mResId);

		// Obtenemos la variable con la imagen desde una URL
		if (getIntent().hasExtra(BUNDLE_RESOURCE_URL))
			this.mResUrl = getIntent().getStringExtra(BUNDLE_RESOURCE_URL);

		// A URL takes precedence over a resource id. The file is decoded from the local path
		// ImagesPresenter gives for that URL, bounded by 480x640. On any failure only a log line
		// is written and the view stays without an image.
		if (this.mResUrl != null)
		{
			try
			{
				String filePath = ImagesPresenter.getImageLocalPath(this.mResUrl);
				Bitmap image = UtilsImages.decodeBitmapFromResource(filePath, 480, 640);
				this.binding.imageView.setImageBitmap(image);
			}
			catch (Throwable e)
			{
				Log.e(ImagesPresenter.class.toString(), "No se pudo cargar la imagen " + this.mResUrl);
			}
		}
		else
			this.binding.imageView.setImageResource(this.mResId);

		this.binding.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

		if (!GlobalVariables.isPRODversion)
			System.out.println(this.mRect);
	}

	@Override
	public void onBackPressed()
	{
		// Back plays the exit animation instead of closing at once, and the activity finishes when
		// that animation ends.
		finishAnimation();
	}

	private void listeners()
	{
		this.binding.btnCerrar.setOnClickListener(view -> finishAnimation());
		ImagenDetalle2Activity activity = this;
		this.binding.zoomView.setOnClickOutsideListener(() -> activity.finishAnimation());
	}

	//region Animaciones
	private void cancelAnimation()
	{
		if (this.mAnimations != null)
			this.mAnimations.cancel();
	}

	private void clearAnimation()
	{
		this.mAnimations = null;
	}

	private void startAnimation()
	{
		cancelAnimation();

		this.startBounds = this.mRect;

		if (this.startBounds == null)
			this.startBounds = new Rect();

		// finalBounds starts as the view's global visible rect. Offsetting both rects by the
		// view's global offset expresses them relative to the view's own position, the frame in
		// which translationX/Y move it.
		this.finalBounds = new Rect();
		Point globalOffset = new Point();
		this.binding.imageView.getGlobalVisibleRect(this.finalBounds, globalOffset);
		this.startBounds.offset(-globalOffset.x, -globalOffset.y);
		this.finalBounds.offset(-globalOffset.x, -globalOffset.y);
	
		// Here startWidth/Height hold the view's full size and finalWidth/Height hold the
		// origin's. The branch keeps the aspect ratio by scaling to match one side of the origin
		// and widening the start rect on the other side. Example: with a 1000x1000 view and a
		// 200x100 origin, a ratio of 1 is not above 2, so startScale = 200/1000 = 0.2. The
		// adjustment is (0.2*1000-100)/2 = 50, which turns the origin into a 200x200 start rect.
		float startWidth = this.finalBounds.width();
		float startHeight = this.finalBounds.height();
		float finalWidth = this.startBounds.width();
		float finalHeight = this.startBounds.height();
		
		if ((startWidth / startHeight) > (finalWidth / finalHeight))
		{
			this.startScale = finalHeight / startHeight;
			float startWidthAdjustment = (this.startScale * startWidth - finalWidth) / 2;
			this.startBounds.left -= startWidthAdjustment;
			this.startBounds.right += startWidthAdjustment;
		}
		else
		{
			this.startScale = finalWidth / startWidth;
			float startHeightAdjustment = (this.startScale * startHeight - finalHeight) / 2;
			this.startBounds.top -= startHeightAdjustment;
			this.startBounds.bottom += startHeightAdjustment;
		}

		// Scaling from the top-left corner lets translation to the bounds' left/top place the
		// scaled image over those bounds.
		this.binding.imageView.setPivotX(0f);
		this.binding.imageView.setPivotY(0f);

		// FONDO Y ANIMACIONES GENERALES
		int colorFrom = getColor(R.color.transparente);
		int colorTo = getColor(R.color.transparente_negro);
		AnimatorSet entrada = new AnimatorSet();

		// The background fades from transparent to translucent black in step with the 600 ms move
		// and scale.
		ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
		colorAnimation.addUpdateListener(animator -> binding.base.setBackgroundColor((int) animator.getAnimatedValue()));
		
		entrada.play(ObjectAnimator.ofFloat(this.binding.imageView, "translationX", this.startBounds.left, this.finalBounds.left)).with(ObjectAnimator.ofFloat(this.binding.imageView, "translationY", this.startBounds.top, this.finalBounds.top)).with(ObjectAnimator.ofFloat(this.binding.imageView, "scaleX", this.startScale, 1f)).with(ObjectAnimator.ofFloat(this.binding.imageView, "scaleY", this.startScale, 1f)).with(colorAnimation);
		entrada.setDuration(600);
		entrada.setInterpolator(new DecelerateInterpolator());

		entrada.addListener(new AnimatorListenerAdapter()
		{
			@Override
			public void onAnimationEnd(Animator animation)
			{
				clearAnimation();
			}

			@Override
			public void onAnimationCancel(Animator animation)
			{
				clearAnimation();
			}

			@Override
			public void onAnimationStart(Animator animation)
			{
				binding.imageView.setVisibility(View.VISIBLE);
			}
		});

		// If start throws, the activity closes instead of staying half set up.
		try
		{
			entrada.start();
		}
		catch (Exception e)
		{
			finish();
		}
		this.mAnimations = entrada;
	}

	private void finishAnimation()
	{
		cancelAnimation();
		// Without entry bounds, which happens when the delayed start has not run yet, the activity
		// closes with no exit animation.
		if (this.startBounds == null || this.finalBounds == null)
		{
			finish();
			return;
		}
		// finalBounds is reread as the view's local visible rect, which becomes the starting point
		// of the reverse move.
		this.binding.imageView.getLocalVisibleRect(this.finalBounds);

		AnimatorSet exitSet = new AnimatorSet();
		exitSet.play(ObjectAnimator.ofFloat(this.binding.imageView, "translationX", this.finalBounds.left, this.startBounds.left)).with(ObjectAnimator.ofFloat(this.binding.imageView, "translationY", this.finalBounds.top, this.startBounds.top)).with(ObjectAnimator.ofFloat(this.binding.imageView, "scaleX", 1f, this.startScale)).with(ObjectAnimator.ofFloat(this.binding.imageView, "scaleY",	1f, this.startScale));
		exitSet.setDuration(150);
		exitSet.setInterpolator(new DecelerateInterpolator());
		
		exitSet.addListener(new android.animation.AnimatorListenerAdapter()
		{
			// Ending and cancelling both finish the activity, and the zero transition stops a
			// window animation from playing after the view animation.
			void finish()
			{
				clearAnimation();
				ImagenDetalle2Activity.this.finish();
				overridePendingTransition(0, 0);
			}

			@Override
			public void onAnimationEnd(android.animation.Animator animation)
			{
				finish();
			}

			@Override
			public void onAnimationCancel(android.animation.Animator animation)
			{
				finish();
			}
		});

		this.mAnimations = exitSet;

		// ¿Esta imagen tiene zoom?
		this.binding.zoomView.setListener(new ZoomView.SimpleZoomViewListener()
		{
			@Override
			public void onZoomEnded(float left, float top, float zoomFactor)
			{
				exitSet.start();
			}
		});

		if (this.binding.zoomView.getZoom() == 1f)
			exitSet.start();
		else
			this.binding.zoomView.smoothZoomOut();
	}
	//endregion
}
