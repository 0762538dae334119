package com.garvovex.viewpager;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Small stand-in for the photo pager library's viewer, with only what this app uses: queries the
 * photos Uri of the Intent built by {@link Intents} (columns: the photo's content Uri, its display
 * name) and shows one photo per page of a ViewPager, each read through the ContentResolver. A
 * title bar gives the page's name and position; a tap on a page shows or hides it, and with the
 * lights-out timer it hides itself 3 seconds after it shows.
 */
public class PhotoViewActivity extends Activity {

    private static final long LIGHTS_OUT_DELAY_MILLIS = 3000;

    private final List<String[]> mPhotos = new ArrayList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mLightsOut = () -> setBarShown(false);
    private ExecutorService mLoader;
    private TextView mTitle;
    private boolean mTimerLightsOut;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLoader = Executors.newSingleThreadExecutor();
        mTimerLightsOut = getIntent().getBooleanExtra(Intents.EXTRA_TIMER_LIGHTS_OUT, false);
        loadPhotos(getIntent().getStringExtra(Intents.EXTRA_PHOTOS_URI), getIntent().getStringArrayExtra(Intents.EXTRA_PROJECTION));

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        ViewPager pager = new ViewPager(this);
        pager.setId(View.generateViewId());
        pager.setAdapter(new PhotosAdapter());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateTitle(position);
            }
        });
        root.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        mTitle = new TextView(this);
        int pad = Math.round(12 * getResources().getDisplayMetrics().density);
        mTitle.setPadding(pad, pad, pad, pad);
        mTitle.setTextColor(Color.WHITE);
        mTitle.setTextSize(18);
        mTitle.setBackgroundColor(0x99000000);
        root.addView(mTitle, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));

        setContentView(root);
        updateTitle(0);
        setBarShown(!getIntent().getBooleanExtra(Intents.EXTRA_ACTION_BAR_HIDDEN_INITIALLY, false));
    }

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacks(mLightsOut);
        mLoader.shutdownNow();
        super.onDestroy();
    }

    /** One {uri, name} per row of the photos Uri; the columns are found by name, else by position. */
    private void loadPhotos(String photosUri, String[] projection) {
        if (photosUri == null)
            return;
        try (Cursor c = getContentResolver().query(Uri.parse(photosUri), projection, null, null, null)) {
            if (c == null)
                return;
            int uriColumn = c.getColumnIndex("uri");
            int nameColumn = c.getColumnIndex("_display_name");
            if (uriColumn < 0)
                uriColumn = 0;
            if (nameColumn < 0 && c.getColumnCount() > 1)
                nameColumn = 1;
            while (c.moveToNext())
                mPhotos.add(new String[]{c.getString(uriColumn), nameColumn >= 0 ? c.getString(nameColumn) : null});
        }
    }

    private void updateTitle(int position) {
        if (mPhotos.isEmpty()) {
            mTitle.setText("");
            return;
        }
        String name = mPhotos.get(position)[1];
        mTitle.setText((name == null ? "" : name + "  ") + (position + 1) + "/" + mPhotos.size());
    }

    private void setBarShown(boolean shown) {
        mHandler.removeCallbacks(mLightsOut);
        mTitle.setVisibility(shown ? View.VISIBLE : View.GONE);
        getWindow().getDecorView().setSystemUiVisibility(shown ? View.SYSTEM_UI_FLAG_VISIBLE : View.SYSTEM_UI_FLAG_LOW_PROFILE);
        if (shown && mTimerLightsOut)
            mHandler.postDelayed(mLightsOut, LIGHTS_OUT_DELAY_MILLIS);
    }

    /** Decodes the photo at uri no larger than about the screen, or null. */
    private Bitmap decode(String uri) {
        try {
            Uri photo = Uri.parse(uri);
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            try (InputStream in = getContentResolver().openInputStream(photo)) {
                BitmapFactory.decodeStream(in, null, bounds);
            }
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            int max = Math.max(metrics.widthPixels, metrics.heightPixels);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            while (Math.max(bounds.outWidth, bounds.outHeight) / (options.inSampleSize * 2) >= max)
                options.inSampleSize *= 2;
            try (InputStream in = getContentResolver().openInputStream(photo)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (Exception | OutOfMemoryError e) {
            return null;
        }
    }

    private final class PhotosAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mPhotos.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView image = new ImageView(PhotoViewActivity.this);
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            image.setOnClickListener(v -> setBarShown(mTitle.getVisibility() != View.VISIBLE));
            container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            String uri = mPhotos.get(position)[0];
            if (uri != null && !mLoader.isShutdown())
                mLoader.execute(() -> {
                    Bitmap bitmap = decode(uri);
                    if (bitmap != null)
                        runOnUiThread(() -> image.setImageBitmap(bitmap));
                });
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
