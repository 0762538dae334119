package garvovex.salud.jobs11;

import com.google.android.gms.vision.barcode.BarcodeDetector;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** The barcode detector of a device with the vision module installed. */
@Implements(BarcodeDetector.class)
public class ShadowBarcodeDetector {
    @Implementation
    public boolean isOperational() {
        return true;
    }
}
