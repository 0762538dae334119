/*
 * Shows one image full screen and animates it growing out of, and shrinking back into, a rectangle
 * passed in the intent. onCreate reads the extras, loads the bitmap and builds the listeners.
 * onResume posts startAnimation once; it computes the start scale and offsets, plays the entry
 * animation and only then attaches the click listener. A click, or back through callOnClick, plays
 * the reverse animation to the stored startBounds and startScale, and the hide listener finishes
 * the activity. mAnimations holds the running set so each new animation first cancels the previous
 * one.
 */
package garvovex.salud.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import garvovex.salud.R;
import garvovex.salud.utils.GlobalVariables;
import garvovex.salud.utils.UtilsImages;
import garvovex.salud.widgets.ImagesPresenter;

/**
 * Actividad con el detalle / vista a tamaño completo de una imagen.
 * Se pueden aplicar efectos de transición al abrir/cerrar esta actividad.
 */
public class ImagenDetalleActivity extends Activity {
    /**
     * Intent extra keys: a Rect for the origin in the same global coordinates that
     * getGlobalVisibleRect reports, a drawable resource id, and an image URL whose local copy is
     * loaded.
     */
    public static String BUNDLE_RECT_ORIGIN = "imagendetalleactivity:rect_origin";
    public static String BUNDLE_RESOURCE_ID = "imagendetalleactivity:resource_id";
    public static String BUNDLE_RESOURCE_URL = "imagendetalleactivity:resource_url";
    private Rect mRect;
    /**
     * Stays 0 when the extra is absent; it is only used when no URL was given.
     */
    private int mResId = 0;
    private String mResUrl;

    private ImageView mImageView;

    /**
     * The running entry or exit animation, or null once it ended or was cancelled; cancelAnimation
     * reads it.
     */
    private AnimatorSet mAnimations;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_imagendetalle);

        initialize();
        listeners();
    }

    @Override
    protected void onResume() {
        // Lanza la animación de entrada a pantalla completa
        final Handler handler = new Handler();
        // The short delay lets the layout finish first, so getGlobalVisibleRect in startAnimation
        // measures the laid-out view. This runs only until the entry animation has been set up.
        if (startBounds == null)
            handler.postDelayed(this::startAnimation, 10);
        super.onResume();
    }

    /**
     * Inicialización general
     */
    private void initialize() {
        // Portrait is requested on every API level except Android O, where the orientation is left
        // as it is.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        if (getIntent().hasExtra(BUNDLE_RECT_ORIGIN)) {
            Rect rect = getIntent().getParcelableExtra(BUNDLE_RECT_ORIGIN);
            this.mRect = rect;
        }
        if (getIntent().hasExtra(BUNDLE_RESOURCE_ID)) {
            mResId = getIntent().getIntExtra(BUNDLE_RESOURCE_ID, mResId);
        }
        if (getIntent().hasExtra(BUNDLE_RESOURCE_URL)) {
            mResUrl = getIntent().getStringExtra(BUNDLE_RESOURCE_URL);
        }

        mImageView = findViewById(R.id.imageView1);

        // A URL takes precedence over the resource id; the image is read from the local path that
        // ImagesPresenter gives for the URL.
        if (mResUrl != null) {
            try {
                Bitmap b = UtilsImages.decodeBitmapFromResource(
                        ImagesPresenter.getImageLocalPath(mResUrl),
                        480, 640);
                mImageView.setImageBitmap(b);
            } catch (Throwable e) {
                Log.e(ImagesPresenter.class.toString(), "No se pudo cargar la imagen " + mResUrl);
            }
        } else {
            mImageView.setImageResource(mResId);
        }
        mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Debug builds print the origin rectangle.
        if (!GlobalVariables.isPRODversion) {
            System.out.println(mRect);
        }
    }

    private Animator.AnimatorListener showAnimation;
    private Animator.AnimatorListener hideAnimation;
    private View.OnClickListener imageClick;

    /**
     * The origin rectangle in this view's coordinates, widened to the screen's aspect ratio.
     * startAnimation sets it and the exit animation reuses it; once it is non-null, onResume no
     * longer schedules the entry animation.
     */
    private Rect startBounds;
    /**
     * The scale at which the full-size view covers startBounds; it is 1 when the ratio cannot be
     * computed.
     */
    private float startScale;

    private void listeners() {
        showAnimation = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                clearAnimation();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                clearAnimation();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                mImageView.setVisibility(View.VISIBLE);
            }
        };
        hideAnimation = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Finishing on both end and cancel closes the activity even if the exit animation
                // is interrupted. overridePendingTransition(0, 0) removes the default window
                // animation, so the shrink is the only visible transition.
                clearAnimation();
                finish();
                overridePendingTransition(0, 0);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                clearAnimation();
                finish();
                overridePendingTransition(0, 0);
            }
        };
        imageClick = v -> {
            // Cancelling the entry animation first stops two sets from driving the same
            // properties; the exit set gives only end values, so it starts from wherever the view
            // currently is.
            cancelAnimation();
            AnimatorSet set = new AnimatorSet();
            set.play(ObjectAnimator.ofFloat(mImageView, View.TRANSLATION_X, startBounds.left))
                    .with(ObjectAnimator.ofFloat(mImageView, View.TRANSLATION_Y, startBounds.top))
                    .with(ObjectAnimator.ofFloat(mImageView, View.SCALE_X, startScale))
                    .with(ObjectAnimator.ofFloat(mImageView, View.SCALE_Y, startScale));
            // 150 ms, shorter than the 250 ms entry.
            set.setDuration(150);
            set.setInterpolator(new DecelerateInterpolator());
            set.addListener(hideAnimation);
            set.start();
            mAnimations = set;
        };
    }

    @Override
    public void onBackPressed() {
        // callOnClick does nothing until startAnimation has installed imageClick, so back is
        // ignored before the entry animation starts.
        mImageView.callOnClick();
    }

    private void cancelAnimation() {
        AnimatorSet a = mAnimations;
        if (a != null) a.cancel();
    }

    private void clearAnimation() {
        mAnimations = null;
    }

    private void startAnimation() {
        cancelAnimation();

        // startBounds is the same Rect object as mRect, so the changes below also apply to mRect.
        startBounds = mRect;

        Rect screenBounds = new Rect();
        Point globalOffset = new Point();

        mImageView.getGlobalVisibleRect(screenBounds, globalOffset);
        // Subtracting the offset that getGlobalVisibleRect reports moves both rectangles into the
        // view's own coordinates.
        startBounds.offset(-globalOffset.x, -globalOffset.y);
        screenBounds.offset(-globalOffset.x, -globalOffset.y);

        float startWidth;
        float startHeight;
        float deltaHeight;
        // Compares aspect ratios to pick the dimension that fits. If the screen is relatively
        // wider than the origin, the heights are matched and the start rectangle is widened;
        // otherwise the widths are matched and it is made taller. Example: a 1080x1920 screen and
        // a 200x200 origin give 0.5625 < 1, so startScale = 200/1080 ≈ 0.185, the scaled height is
        // about 356, and top and bottom each move out by about 78.
        if ((float) screenBounds.width() / screenBounds.height() > (float) startBounds.width() / startBounds.height()) {
            startScale = (float) startBounds.height() / screenBounds.height();
            // NaN comes only from 0/0, when both sizes are zero; scale 1 then means no zoom.
            if (Float.isNaN(startScale)) {
                startScale = 1.0f;
            }
            startWidth = startScale * screenBounds.width();
            deltaHeight = (startWidth - startBounds.width()) / 2;
            // Rect fields are int, so this float compound assignment truncates the result.
            startBounds.left -= deltaHeight;
            startBounds.right += deltaHeight;
        } else {
            startScale = (float) startBounds.width() / screenBounds.width();
            if (Float.isNaN(startScale)) {
                startScale = 1.0f;
            }
            startHeight = startScale * screenBounds.height();
            deltaHeight = (startHeight - startBounds.height()) / 2;
            startBounds.top -= deltaHeight;
            startBounds.bottom += deltaHeight;
        }

        // The pivot sits at the top-left corner, so scaling keeps that corner fixed and the
        // translation alone places it at startBounds.
        mImageView.setPivotX(0);
        mImageView.setPivotY(0);

        AnimatorSet set = new AnimatorSet();
        set.play(ObjectAnimator.ofFloat(mImageView, View.TRANSLATION_X, startBounds.left, screenBounds.left))
                .with(ObjectAnimator.ofFloat(mImageView, View.TRANSLATION_Y, startBounds.top, screenBounds.top))
                .with(ObjectAnimator.ofFloat(mImageView, View.SCALE_X, startScale, 1f))
                .with(ObjectAnimator.ofFloat(mImageView, View.SCALE_Y, startScale, 1f));
        set.setDuration(250);
        set.setInterpolator(new DecelerateInterpolator());
        set.addListener(showAnimation);
        set.start();
        mAnimations = set;

        // The click listener is attached only now because imageClick needs the startBounds and
        // startScale computed above.
        mImageView.setOnClickListener(imageClick);
    }
}
