package com.garvovex.viewpager.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.net.Uri;

/**
 * Small stand-in for the photo pager library's provider base, with only what this app uses: a
 * read-only ContentProvider, so a subclass only writes query() (the list of photos) and
 * openAssetFile() (each photo's bytes). Each row gives its own content type, so getType() has none
 * to add.
 */
public abstract class SimpleProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("Read-only provider: " + uri);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Read-only provider: " + uri);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Read-only provider: " + uri);
    }
}
