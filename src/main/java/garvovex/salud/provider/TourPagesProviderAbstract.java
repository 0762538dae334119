/*
 * Serves a fixed list of PNG assets through a content provider for a photo viewer. getBuilder
 * builds the viewer intent aimed at CONTENT_URI. query turns each getImages entry into a cursor
 * row whose uri points back into this provider. openAssetFile resolves such a uri by dropping the
 * leading slash of its path and opening that path from the app's assets. Subclasses supply the
 * list by overriding getImages, which returns no entries here.
 */
package garvovex.salud.provider;

import android.content.Context;
import android.content.Intent;
import android.content.UriMatcher;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.garvovex.viewpager.Intents;
import com.garvovex.viewpager.provider.SimpleProvider;

import java.io.FileNotFoundException;
import java.io.IOException;

public abstract class TourPagesProviderAbstract extends SimpleProvider {
    private static final String TAG = "TourPages";

    /**
     * Code returned by sUriMatcher for the "tour" path under PROVIDER_URI.
     */
    private static final int TOUR = 1;

    /**
     * Column order that addRow fills: the page uri, then the display name, then the MIME type.
     */
    public static final String[] PROJECTION = {
            "uri",
            "_display_name",
            "contentType",
    };

    public static String CONTENT_URI = "content://garvovex.cardioplan_i.garvovex.salud.provider.TourPagesProvider/tour";
    public static String PROVIDER_URI = "garvovex.cardioplan_i.garvovex.salud.provider.TourPagesProvider";

    private static final UriMatcher sUriMatcher;
    /* URI DEFINITIONS */
    static {
        // Unmatched uris give NO_MATCH, and only the authority PROVIDER_URI with the "tour" path
        // maps to TOUR.
        sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        sUriMatcher.addURI(PROVIDER_URI, "tour", TOUR);
    }

    /**
     * The intent targets CONTENT_URI and passes PROJECTION, so the columns it names are the ones
     * addRow fills.
     */
    public static Intent getBuilder(Context context) {
        Intents.PhotoViewIntentBuilder builder = Intents.newPhotoViewActivityIntentBuilder(context);
        builder.setPhotosUri(CONTENT_URI);
        builder.setEnableTimerLightsOut(true);
        builder.setProjection(PROJECTION);
        builder.setActionBarHiddenInitially(false);
        return builder.build();
    }

    /**
     * Each entry is {display name, asset file name}, and rows follow array order. The base returns
     * an empty array, so query then yields a cursor with no rows.
     */
    public String[][] getImages() {
        String[][] images = new String[][]{};
        return images;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The uri and selection are ignored. Every query gets the full list, and the cursor
        // columns come from the caller's projection, in which each row adds three values.
        MatrixCursor c = new MatrixCursor(projection);

        addRow(c);

        return c;
    }


    private void addRow(MatrixCursor c) {
        for(String[] image : getImages()) {
            c.newRow()
                    .add("content://" + PROVIDER_URI + "/tour/" + image[1])
                    .add(image[0])
                    .add("image/png");
        }
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        // For .../tour/tour_1.png the path is "/tour/tour_1.png", and substring(1) gives the asset
        // path "tour/tour_1.png".
        String fname = uri.getPath().substring(1);
        AssetFileDescriptor afd = null;
        try {
            afd = getContext().getAssets().openFd(fname);
        } catch (IOException e) {
            // An IOException is only printed, so the caller gets null rather than a
            // FileNotFoundException.
            e.printStackTrace();
        }
        return afd;
    }
}
