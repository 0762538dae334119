package garvovex.salud.widgets;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * Container that zooms its child with a pinch (1x to 4x), pans it with a drag while zoomed and
 * zooms in or out with a double tap. A single tap outside the shown content (the image of the
 * first ImageView inside, or else the child itself) is reported to the click-outside listener.
 */
public class ZoomView extends FrameLayout {

    private static final float MIN_ZOOM = 1f;
    private static final float MAX_ZOOM = 4f;
    private static final long ANIMATION_MS = 250;

    /** Told of a tap outside the zoomed content. */
    public interface OnClickOutsideListener {
        void onClickOutside();
    }

    /** Told when a zoom gesture or animation ends; override what is needed. */
    public static class SimpleZoomViewListener {
        public void onZoomStarted(float zoom, float zoomX, float zoomY) {
        }

        /**
         * @param left left edge of the content, in this view's coordinates
         * @param top top edge of the content, in this view's coordinates
         * @param zoomFactor the zoom reached
         */
        public void onZoomEnded(float left, float top, float zoomFactor) {
        }
    }

    private final ScaleGestureDetector mScaleDetector;
    private final GestureDetector mGestureDetector;
    private OnClickOutsideListener mOnClickOutsideListener;
    private SimpleZoomViewListener mListener;
    private ValueAnimator mAnimator;
    private float mZoom = 1f;
    private float mTranslateX = 0f;
    private float mTranslateY = 0f;
    private boolean mScaling = false;

    public ZoomView(Context context) {
        this(context, null);
    }

    public ZoomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                cancelAnimation();
                mScaling = true;
                if (mListener != null) {
                    mListener.onZoomStarted(mZoom, detector.getFocusX(), detector.getFocusY());
                }
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomAround(mZoom * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                mScaling = false;
                notifyZoomEnded();
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (mZoom > MIN_ZOOM && !mScaling) {
                    cancelAnimation();
                    mTranslateX -= distanceX;
                    mTranslateY -= distanceY;
                    apply();
                    return true;
                }
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (mZoom > MIN_ZOOM) {
                    smoothZoomOut();
                } else {
                    smoothZoomTo(2f, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mOnClickOutsideListener != null && !getContentRect().contains(e.getX(), e.getY())) {
                    mOnClickOutsideListener.onClickOutside();
                    return true;
                }
                return false;
            }
        });
    }

    public void setOnClickOutsideListener(OnClickOutsideListener listener) {
        mOnClickOutsideListener = listener;
    }

    public void setListener(SimpleZoomViewListener listener) {
        mListener = listener;
    }

    public float getZoom() {
        return mZoom;
    }

    /** Animates back to 1x, centred; the listener's onZoomEnded is called at the end. */
    public void smoothZoomOut() {
        smoothZoomTo(MIN_ZOOM, getWidth() / 2f, getHeight() / 2f);
    }

    public void smoothZoomTo(float zoom, float x, float y) {
        cancelAnimation();
        final float target = clamp(zoom, MIN_ZOOM, MAX_ZOOM);
        final float startZoom = mZoom, startX = mTranslateX, startY = mTranslateY;
        // Translation that keeps the point (x, y) in place at the target zoom (or centres at 1x).
        final float endX = target == MIN_ZOOM ? 0f : x - (x - mTranslateX) * (target / mZoom);
        final float endY = target == MIN_ZOOM ? 0f : y - (y - mTranslateY) * (target / mZoom);
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(ANIMATION_MS);
        mAnimator.addUpdateListener(animation -> {
            float t = (float) animation.getAnimatedValue();
            mZoom = startZoom + (target - startZoom) * t;
            mTranslateX = startX + (endX - startX) * t;
            mTranslateY = startY + (endY - startY) * t;
            apply();
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean mCancelled = false;

            @Override
            public void onAnimationCancel(Animator animation) {
                mCancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!mCancelled) {
                    notifyZoomEnded();
                }
            }
        });
        mAnimator.start();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While zoomed, or when a second finger comes down, the gestures are this view's.
        return mZoom > MIN_ZOOM || ev.getPointerCount() > 1 || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        return true;
    }

    private void zoomAround(float zoom, float focusX, float focusY) {
        float newZoom = clamp(zoom, MIN_ZOOM, MAX_ZOOM);
        mTranslateX = focusX - (focusX - mTranslateX) * (newZoom / mZoom);
        mTranslateY = focusY - (focusY - mTranslateY) * (newZoom / mZoom);
        mZoom = newZoom;
        apply();
    }

    /** Scales the child about its top left corner and keeps it covering what it covered at 1x. */
    private void apply() {
        View child = getChildCount() > 0 ? getChildAt(0) : null;
        if (child == null) {
            return;
        }
        float maxX = 0f, minX = getWidth() - getWidth() * mZoom;
        float maxY = 0f, minY = getHeight() - getHeight() * mZoom;
        mTranslateX = clamp(mTranslateX, minX, maxX);
        mTranslateY = clamp(mTranslateY, minY, maxY);
        child.setPivotX(0f);
        child.setPivotY(0f);
        child.setScaleX(mZoom);
        child.setScaleY(mZoom);
        child.setTranslationX(mTranslateX);
        child.setTranslationY(mTranslateY);
    }

    private void notifyZoomEnded() {
        if (mListener != null) {
            RectF content = getContentRect();
            mListener.onZoomEnded(content.left, content.top, mZoom);
        }
    }

    private void cancelAnimation() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    /** Where the content is shown now, in this view's coordinates. */
    private RectF getContentRect() {
        RectF rect = new RectF(0, 0, getWidth(), getHeight());
        View child = getChildCount() > 0 ? getChildAt(0) : null;
        if (child == null) {
            return rect;
        }
        ImageView image = findImageView(child);
        if (image != null && image.getDrawable() != null) {
            Drawable d = image.getDrawable();
            RectF bounds = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            image.getImageMatrix().mapRect(bounds);
            bounds.offset(image.getPaddingLeft(), image.getPaddingTop());
            Rect offset = new Rect();
            image.getDrawingRect(offset);
            offsetDescendantRectToMyCoords(image, offset);
            bounds.offset(offset.left, offset.top);
            rect.set(bounds);
        } else {
            rect.set(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
        }
        // The child's zoom and pan are not part of its layout position: apply them here.
        rect.left = rect.left * mZoom + mTranslateX;
        rect.right = rect.right * mZoom + mTranslateX;
        rect.top = rect.top * mZoom + mTranslateY;
        rect.bottom = rect.bottom * mZoom + mTranslateY;
        return rect;
    }

    private static ImageView findImageView(View view) {
        if (view instanceof ImageView) {
            return (ImageView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ImageView found = findImageView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }
}
