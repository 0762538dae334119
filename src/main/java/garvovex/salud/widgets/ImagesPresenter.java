/*
 * Shows a horizontally scrolling row of square image thumbnails inside one LinearLayout, with a
 * centered placeholder text until the first image is added. Images come from three addImage
 * overloads: a drawable resource, a ready Bitmap, or a remote name. A remote image is downloaded
 * once through a Volley queue shared by every instance, saved to a local file and decoded from
 * there. Every thumbnail forwards clicks to one optional listener, and a touch listener stops
 * ScrollView ancestors from taking gestures while the row is wider than the widget. init runs from
 * every constructor and builds the row, the placeholder and the size that the add and setSize
 * calls rely on.
 */
package garvovex.salud.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import java.io.File;
import java.util.ArrayList;

import garvovex.salud.R;
import garvovex.salud.utils.GlobalVariables;
import garvovex.salud.utils.RequestBinary;
import garvovex.salud.utils.UtilsFiles;
import garvovex.salud.utils.UtilsImages;
import garvovex.salud.utils.UtilsSesion;

public class ImagesPresenter extends HorizontalScrollView {
    private LinearLayout mLinearLayout ;
    /**
     * Every thumbnail added, in insertion order, so setSize can resize them later; the placeholder
     * text is not in this list.
     */
    private ArrayList<ImageView> mImageViews;
    /**
     * Thumbnail edge in pixels, used as both width and height of each new image and as the height
     * of the row and of this widget.
     */
    private int mImageSize;
    private OnImageClickListener mOnImageClickListener ;
    /**
     * Set to the shared static queue the first time this instance downloads; it stays null for
     * widgets that only show local or in-memory images.
     */
    private RequestQueue mRequestQueue;
    private static RequestQueue sRequestQueue;
    private TextView mNoneText;
    public ImagesPresenter(Context context) {
        super(context);
        init(null);
    }
    public interface OnImageClickListener {
        void onImageClick(ImageView imageView);
    }

    public void setOnImageClickListener(OnImageClickListener onImageClickListener) {
        mOnImageClickListener = onImageClickListener;
    }

    public ImagesPresenter(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public ImagesPresenter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    /**
     * Adds a drawable thumbnail with a 5dp right margin and tags it with the resource id, so a
     * click listener can tell which resource was tapped from getTag(). The placeholder text is
     * hidden on each add.
     */
    public ImageView addImage(int resource) {
        ImageView imageView = new ImageView(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(mImageSize, mImageSize);

        layoutParams.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());

        imageView.setLayoutParams(layoutParams);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        imageView.setImageResource(resource);
        imageView.setTag(resource);

        imageView.setOnClickListener((View v) -> {
            if (mOnImageClickListener != null) {
                mOnImageClickListener.onImageClick((ImageView) v);
            }
        });
        mLinearLayout.addView(imageView);
        mNoneText.setVisibility(View.GONE);
        mImageViews.add(imageView);
        return imageView;
    }

    /**
     * Works like the resource overload but shows the given bitmap and stores the caller's int,
     * boxed as an Integer, as the view tag.
     */
    public ImageView addImage(Bitmap bmp, int tag) {
        ImageView imageView = new ImageView(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(mImageSize, mImageSize);

        layoutParams.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());

        imageView.setLayoutParams(layoutParams);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        imageView.setImageBitmap(bmp);
        imageView.setTag(tag);

        imageView.setOnClickListener((View v) -> {
            if (mOnImageClickListener != null) {
                mOnImageClickListener.onImageClick((ImageView) v);
            }
        });
        mLinearLayout.addView(imageView);
        mNoneText.setVisibility(View.GONE);
        mImageViews.add(imageView);
        return imageView;
    }


    /**
     * Joins GlobalVariables.SDcardPathAttachtments with the name from getImageLocalName, so the
     * same remote name always maps to the same local file.
     */
    public static String getImageLocalPath(String httpName) {
        return GlobalVariables.SDcardPathAttachtments + File.separatorChar + getImageLocalName(httpName);
    }

    /**
     * Builds the file name from the String hash of the whole name plus everything from its last
     * dot. For "x/a.b.png" that is the hash digits followed by ".png". The extension is kept only
     * when the first dot is past index 0, so ".a.png" gets the bare hash; httpName must be
     * non-null.
     */
    public static String getImageLocalName(String httpName) {
        String localnameimagen = String.valueOf(httpName.hashCode());
        if (httpName.indexOf(".")>0) {
            localnameimagen += httpName.substring(httpName.lastIndexOf("."));
        }
        return localnameimagen;
    }
    /**
     * Decodes the cached file for that name through UtilsImages with 175 by 175 bounds and puts it
     * in the view. Any Throwable, including an out-of-memory error while decoding, is caught and
     * only logged, leaving the view empty.
     */
    private void showImage(String httpImageName, ImageView imgView) {
        try {
            Bitmap imgBitmap = UtilsImages.decodeBitmapFromResource(getImageLocalPath(httpImageName),175,175);
            imgView.setImageBitmap(imgBitmap);
        } catch (Throwable e) {
            Log.e(ImagesPresenter.class.toString(), "No se pudo cargar la imagen "+httpImageName);
        }
    }
    /**
     * Adds a thumbnail for a remote image name with a 10dp right margin and the resource id as
     * tag. When the cached file is missing, the empty view is added right away and filled by the
     * Volley response callback once the bytes are saved; otherwise the image is decoded from disk
     * at once.
     */
    public ImageView addImage(String nameImg, int resource) {
        ImageView imageView = new ImageView(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(mImageSize, mImageSize);

        layoutParams.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());

        imageView.setLayoutParams(layoutParams);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        imageView.setTag(resource);
        imageView.setOnClickListener((View v) -> {
            if (mOnImageClickListener != null) {
                mOnImageClickListener.onImageClick((ImageView) v);
            }
        });

        // The existence of the local file is the only cache check; when it is present, no request
        // is made.
        if (!(new File(getImageLocalPath(nameImg)).exists())) {
            RequestBinary mRequest = new RequestBinary(Request.Method.GET, UtilsSesion.host.getUrl_v3()+"assets/images/" + nameImg,
                    (byte[] response) -> {
                        // A non-null result from saveToMediaByName is taken as a successful save;
                        // showImage then reads the file from getImageLocalPath, so both must
                        // resolve the same file name.
                        if (UtilsFiles.saveToMediaByName(response, getImageLocalName(nameImg)) != null)
                            showImage(nameImg, imageView);
                        else
                            Log.e(UtilsImages.class.getClass().getName(), "No se pudo cargar la imagen " + nameImg);
                    }, (VolleyError error) ->
                            Log.e(UtilsImages.class.getClass().getName(), "No se pudo cargar la imagen "+nameImg)
                    , null
            );
            // One queue shared by all widgets, created on the first download and reused.
            if (mRequestQueue==null) {
                // Built from the application context, so the static queue holds no reference to
                // the activity hosting this view.
                if (sRequestQueue == null)
                    sRequestQueue = Volley.newRequestQueue(getContext().getApplicationContext());
                mRequestQueue = sRequestQueue;
            }
            mRequestQueue.add(mRequest);
            Log.d(UtilsImages.class.getName(), "Descargando: " + nameImg);
        } else {
            showImage(nameImg,imageView);
        }

        mLinearLayout.addView(imageView);
        mNoneText.setVisibility(View.GONE);
        mImageViews.add(imageView);
        return imageView;
    }

    /**
     * Applies the value unchanged as a pixel height to the row, to this widget and to every
     * existing thumbnail. Existing thumbnails keep the width they were created with, while later
     * adds use the new value for both sides. It relies on init having already given this widget
     * and the row layout params.
     */
    public void setSize(int sizeDip) {
        mImageSize = sizeDip;
        ViewGroup.LayoutParams layoutParams = mLinearLayout.getLayoutParams();
        layoutParams.height = mImageSize;
        mLinearLayout.setLayoutParams(layoutParams);

        layoutParams = getLayoutParams();
        layoutParams.height = mImageSize;
        setLayoutParams(layoutParams);

        for (View imageView : mImageViews) {
            layoutParams = imageView.getLayoutParams();
            layoutParams.height = mImageSize;
            imageView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Reads layout_height from XML as the thumbnail size. Without attributes, or when it is
     * match_parent or wrap_content, the size falls back to 20dp. For layout_height="48dp" the size
     * is that dimension in pixels, 144 at a density of 3.
     */
    private void init(AttributeSet attrs) {
        mImageViews = new ArrayList<ImageView>();
        mImageSize = ViewGroup.LayoutParams.WRAP_CONTENT;
        if (attrs != null) {
            int[] attrsArray = {android.R.attr.layout_height};
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, attrsArray);
            mImageSize = typedArray.getLayoutDimension(0, ViewGroup.LayoutParams.WRAP_CONTENT);
            typedArray.recycle();
        }

        if(mImageSize == ViewGroup.LayoutParams.MATCH_PARENT || mImageSize == ViewGroup.LayoutParams.WRAP_CONTENT) {
            mImageSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
        }

        mLinearLayout = new LinearLayout(getContext());
        mLinearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mImageSize));
        mLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(mLinearLayout);

        mNoneText = new TextView(getContext());
        mNoneText.setText(R.string.imagepresenter_empty);
        // The placeholder fills the row, so its centered gravity places the text in the middle of
        // the strip.
        mNoneText.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mNoneText.setGravity(Gravity.CENTER);
        mNoneText.setTextColor(getContext().getColor(R.color.gris_I_fondo_neutro));
        mLinearLayout.addView(mNoneText);
        // A view built from code has no layout params yet, so new wrap_content params are created
        // before the height is forced to the thumbnail size.
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if( layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        layoutParams.height = mImageSize;
        setLayoutParams(layoutParams);

        // Evita que el parent scrolle cuando tocamos el ImagesPresenter.
        setOnTouchListener(onTouchListener);
    }

    /**
     * Acts only when the row is wider than the widget, that is when it can scroll. A press asks
     * ScrollView ancestors to stop intercepting, and a release or cancel allows it again.
     * Returning false lets the HorizontalScrollView still handle the event itself.
     */
    private OnTouchListener onTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
           if(mLinearLayout.getWidth() > ImagesPresenter.this.getWidth()) {
                   if(event.getAction() == MotionEvent.ACTION_DOWN) {
                       requestDisallowParentInterceptTouchEvent(v, true);
                   } else if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                       requestDisallowParentInterceptTouchEvent(v, false);
                   }
           }

            return false;
        }
    };

    /**
     * Walks up the parents while they are Views and tells each one that is a ScrollView, so
     * vertical scrollers at any depth are covered. The walk ends at the view root, which is not a
     * View.
     */
    private void requestDisallowParentInterceptTouchEvent(View v, Boolean disallowIntercept) {
        View view = v;
        while(view.getParent() instanceof View) {
            if(view.getParent() instanceof ScrollView)
                view.getParent().requestDisallowInterceptTouchEvent(disallowIntercept);

            view = (View) view.getParent();
        }
    }
}
