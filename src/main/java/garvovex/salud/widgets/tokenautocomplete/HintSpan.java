/*
 * A TextAppearanceSpan with no added behaviour, whose separate type lets hint styling be told
 * apart from other appearance spans.
 */
package garvovex.salud.widgets.tokenautocomplete;

import android.content.res.ColorStateList;
import android.text.style.TextAppearanceSpan;

public class HintSpan extends TextAppearanceSpan {
    public HintSpan(String family, int style, int size, ColorStateList color, ColorStateList linkColor) {
        super(family, style, size, color, linkColor);
    }
}
