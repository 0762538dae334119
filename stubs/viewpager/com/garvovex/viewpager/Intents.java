package com.garvovex.viewpager;

import android.content.Context;
import android.content.Intent;

/**
 * Small stand-in for the photo pager library, with only what this app calls: builds the Intent
 * that opens {@link PhotoViewActivity} on the photos a content provider lists.
 */
public final class Intents {

    static final String EXTRA_PHOTOS_URI = "com.garvovex.viewpager.extra.PHOTOS_URI";
    static final String EXTRA_PROJECTION = "com.garvovex.viewpager.extra.PROJECTION";
    static final String EXTRA_TIMER_LIGHTS_OUT = "com.garvovex.viewpager.extra.TIMER_LIGHTS_OUT";
    static final String EXTRA_ACTION_BAR_HIDDEN_INITIALLY = "com.garvovex.viewpager.extra.ACTION_BAR_HIDDEN_INITIALLY";

    private Intents() {
    }

    public static PhotoViewIntentBuilder newPhotoViewActivityIntentBuilder(Context context) {
        return new PhotoViewIntentBuilder(context);
    }

    public static final class PhotoViewIntentBuilder {
        private final Intent mIntent;

        private PhotoViewIntentBuilder(Context context) {
            mIntent = new Intent(context, PhotoViewActivity.class);
        }

        /** The content Uri queried for the list of photos, one row per page. */
        public PhotoViewIntentBuilder setPhotosUri(String photosUri) {
            mIntent.putExtra(EXTRA_PHOTOS_URI, photosUri);
            return this;
        }

        /** Columns to query: the photo's content Uri, then its display name. */
        public PhotoViewIntentBuilder setProjection(String[] projection) {
            mIntent.putExtra(EXTRA_PROJECTION, projection);
            return this;
        }

        /** true: the title bar hides itself after a few seconds without a touch. */
        public PhotoViewIntentBuilder setEnableTimerLightsOut(boolean enable) {
            mIntent.putExtra(EXTRA_TIMER_LIGHTS_OUT, enable);
            return this;
        }

        /** true: the title bar starts hidden (a tap shows it). */
        public PhotoViewIntentBuilder setActionBarHiddenInitially(boolean hidden) {
            mIntent.putExtra(EXTRA_ACTION_BAR_HIDDEN_INITIALLY, hidden);
            return this;
        }

        public Intent build() {
            return mIntent;
        }
    }
}
