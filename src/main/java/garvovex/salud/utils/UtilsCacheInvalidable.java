/*
 * Cache whose invalidate keeps the file but rewrites it with the item's invalidated flag set,
 * while invalidateForced deletes it as the base class does.
 */
package garvovex.salud.utils;

import android.content.Context;

import java.io.ObjectOutputStream;
import java.io.OutputStream;

import garvovex.salud.clases.InvalidableItem;

public class UtilsCacheInvalidable<T extends InvalidableItem> extends UtilsCache<T> {

    private Class<T> mClass;

    public UtilsCacheInvalidable(Context context, String filename, Class<T> clazz) {
        super(context, filename);
        mClass = clazz;
    }

    @Override
    public void invalidate() {
        OutputStream fos = null;
       try {
            // Loads before opening for writing, because opening truncates the file. If the load
            // fails, whatever mData already held in memory is the value that gets flagged.
            loadFromCache();
            fos = openFileOutputCache();
            if (mData != null)
                ((InvalidableItem)mData).invalidated = true;
            else {
                // When nothing was loaded or held, a new instance from the no-argument constructor
                // is flagged and written, so the file still records the invalidated state.
                mData = mClass.newInstance();
                ((InvalidableItem)mData).invalidated = true; }

            new ObjectOutputStream(fos).writeObject(mData);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) fos.close();
            } catch (Exception e) {
                // ignore
            }
        }
    }

    public void invalidateForced() {
        super.invalidate();
    }

}
