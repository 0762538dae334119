/*
 * Keeps decoded bitmaps in memory by id through soft references, so the garbage collector may drop
 * them under memory pressure. Each call on the map is synchronized.
 */
package garvovex.salud.cache;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ImageLoader_MemoryCache {
    private Map<String, SoftReference<Bitmap>> cache = Collections.synchronizedMap(
            new HashMap<String, SoftReference<Bitmap>>());

    public Bitmap get(String id) {
        if (!cache.containsKey(id)) {
            return null;
        }

        SoftReference<Bitmap> ref = cache.get(id);
        // A reclaimed bitmap yields null, the same as an unknown id, so callers must reload it.
        // The ref null check also covers an entry cleared between containsKey and get.
        return ref == null ? null : ref.get();
    }

    public void put(String id, Bitmap bitmap) {
        cache.put(id, new SoftReference<Bitmap>(bitmap));
    }

    public void clear() {
        cache.clear();
    }
}
