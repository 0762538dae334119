package garvovex.salud.jobs11;

import com.google.android.gms.vision.Detector;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Keeps the processor the app gives a detector, so a test can hand it what the camera saw. */
@Implements(Detector.class)
public class ShadowDetector {
    public static Detector.Processor<?> processor;

    @Implementation
    public void setProcessor(Detector.Processor<?> p) {
        processor = p;
    }
}
