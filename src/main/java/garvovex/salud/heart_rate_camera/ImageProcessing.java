package garvovex.salud.heart_rate_camera;

/**
 * Processing of camera preview frames for the heart-rate measurement: the average red level of a
 * YUV420SP (NV21) frame, which rises and falls with the blood flow under the fingertip.
 */
public abstract class ImageProcessing {

    /**
     * Sum of the red values (0-255) of every pixel, each converted from its luma and the chroma
     * V value it shares, in the integer form of Android's YUV to RGB conversion.
     */
    private static long decodeYUV420SPtoRedSum(byte[] yuv420sp, int width, int height) {
        final int frameSize = width * height;
        long sum = 0;
        for (int j = 0, yp = 0; j < height; j++) {
            int uvp = frameSize + (j >> 1) * width;
            int v = 0;
            for (int i = 0; i < width; i++, yp++) {
                int y = (0xff & yuv420sp[yp]) - 16;
                if (y < 0) {
                    y = 0;
                }
                // One V,U pair serves two pixels of two rows (NV21 stores V first); red needs
                // only V.
                if ((i & 1) == 0) {
                    v = (0xff & yuv420sp[uvp]) - 128;
                    uvp += 2;
                }
                int r = 1192 * y + 1634 * v;
                if (r < 0) {
                    r = 0;
                } else if (r > 262143) {
                    r = 262143;
                }
                // r is an 18-bit value: its top 8 bits are the red byte.
                int red = (r >> 10) & 0xff;
                sum += red;
            }
        }
        return sum;
    }

    /**
     * Average red value (0-255) of the frame. Returns 0 for a null frame or a frame shorter than
     * width x height x 3/2 bytes.
     */
    public static int decodeYUV420SPtoRedAvg(byte[] yuv420sp, int width, int height) {
        if (yuv420sp == null || width <= 0 || height <= 0 || yuv420sp.length < width * height * 3 / 2) {
            return 0;
        }
        final int frameSize = width * height;
        long sum = decodeYUV420SPtoRedSum(yuv420sp, width, height);
        return (int) (sum / frameSize);
    }
}
