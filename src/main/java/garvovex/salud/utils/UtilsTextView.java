/*
 * Two TextView helpers: autoSizeText turns on uniform auto-sizing between the given sp bounds in 1
 * sp steps, and isEllipsized reports whether the current layout cut any line with an ellipsis.
 */
package garvovex.salud.utils;

import android.text.Layout;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

public class UtilsTextView {

    public static void autoSizeText(TextView textView, int minSizeInSP, int maxSizeInSP) {
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(textView, minSizeInSP, maxSizeInSP, 1, TypedValue.COMPLEX_UNIT_SP);
    }

    public static boolean isEllipsized(TextView textView) {
        boolean isEllipsized = false;
        if (textView != null) {
            TextUtils.TruncateAt ellipsize = textView.getEllipsize();
            // Marquee scrolls the text instead of truncating it, so it counts as not ellipsized,
            // the same as having no ellipsize setting.
            if (ellipsize == null || TextUtils.TruncateAt.MARQUEE.equals(ellipsize)) {
                return false;
            }

            Layout layout = textView.getLayout();
            // The layout is null until the view has been measured, so calls made before layout
            // return false.
            if (layout == null) {
                return false;
            }

            // Stops at the first line with a non-zero ellipsis count.
            for (int i = 0; i < layout.getLineCount(); i++) {
                isEllipsized = layout.getEllipsisCount(i) > 0;
                if (isEllipsized) {
                    break;
                }
            }
        }

        return isEllipsized;
    }
}
