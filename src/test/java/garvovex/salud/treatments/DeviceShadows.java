package garvovex.salud.treatments;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.barcode.BarcodeDetector;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

/**
 * What a phone has and the JVM lacks, for {@code @Config(shadows = ...)}: a barcode detector whose
 * vision module is installed, with the processor the app gives it kept so a test can hand it a code.
 */
public final class DeviceShadows {
    private DeviceShadows() {
    }

    @Implements(value = BarcodeDetector.Builder.class, isInAndroidSdk = false)
    public static class DetectorBuilder {
        @Implementation
        protected BarcodeDetector build() {
            try {
                Class<?> handle = Class.forName("com.google.android.gms.internal.vision.zzh", false, BarcodeDetector.class.getClassLoader());
                return ReflectionHelpers.callConstructor(BarcodeDetector.class, ReflectionHelpers.ClassParameter.from(handle, null));
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    @Implements(value = BarcodeDetector.class, isInAndroidSdk = false)
    public static class Barcodes extends Detectors {
        @Implementation
        protected boolean isOperational() {
            return true;
        }

        @Implementation
        protected void release() {
        }
    }

    @Implements(value = Detector.class, isInAndroidSdk = false)
    public static class Detectors {
        public static Detector.Processor<?> processor;

        @Implementation
        protected void setProcessor(Detector.Processor<?> p) {
            processor = p;
        }
    }
}
