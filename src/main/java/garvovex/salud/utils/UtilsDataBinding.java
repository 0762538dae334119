/*
 * Static setters that apply fonts, dates, text decorations and images to views, mostly guarding
 * against null views or failing resource lookups. Fonts come from bundled asset files through the
 * application context. Decorations are chosen by a small integer code that combines bold, italic
 * and underline.
 */
package garvovex.salud.utils;

import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import garvovex.salud.application.App;

public class UtilsDataBinding {

    /**
     * The name picks one of three asset files; any other name leaves the view's typeface
     * unchanged. Every call loads the typeface from assets again.
     */
    static public void setFont(TextView text, String font) {
        Typeface typeface = null;
        switch (font) {
            case "exoBold": typeface = Typeface.createFromAsset(App.getContext().getAssets(), "Exo2.0-Bold.otf"); break;
            case "exo": typeface = Typeface.createFromAsset(App.getContext().getAssets(), "Exo2.0-Regular.otf"); break;
            case "handlee": typeface = Typeface.createFromAsset(App.getContext().getAssets(), "Handlee-Regular.ttf"); break;
        }
        if (typeface != null && text != null) {
            text.setTypeface(typeface);
        }
    }

    static public void setFormatedDate(TextView text, String simpleFormat) {
        if (text == null) { return; }
        // Shows the current date and time in the given pattern and the device locale, e.g.
        // "dd/MM/yyyy" gives today's date with slashes.
        SimpleDateFormat ft = new SimpleDateFormat(simpleFormat, Locale.getDefault());
        text.setText(ft.format(new Date()));
    }


    /**
     * false maps to code 0 (plain) and true to code 2 (italic).
     */
    static public void setDecoration(TextView textView, boolean italic) { setDecoration(textView, italic ? 2 : 0); }

    static public void setDecoration(TextView textView, int decoration) {
        if (textView == null) { return; }
        // 0 -> None
        // 1 -> Bold
        // 2 -> Italic
        // 3 -> Bold Italic
        // 4 -> Underline
        // 5 -> Underline Bold
        // 6 -> Underline Italic
        // 7 -> Underline Bold Italic
        if (decoration == 0) {
            // Setting the text back to its plain string drops any spans, including an underline
            // added by a code of 4 or more.
            textView.setText(textView.getText().toString());
            textView.setTypeface(null, Typeface.NORMAL);
        } else if (decoration < 4) {
            Typeface typeface = textView.getTypeface();
            // Codes 1 to 3 keep the current spans and font family and change only the style. A
            // code below 0 also lands here and gives bold.
            textView.setTypeface(typeface, (decoration == 3) ? Typeface.BOLD_ITALIC : ((decoration == 2) ? Typeface.ITALIC : Typeface.BOLD));
        } else {
            // Codes 4 and above underline the whole current text. Code 4, and any code above 7,
            // leaves the style normal.
            SpannableString spannablestring = new SpannableString(textView.getText());
            spannablestring.setSpan(new UnderlineSpan(), 0, spannablestring.length(), 0);
            textView.setText(spannablestring);
            Typeface typeface = textView.getTypeface();
            textView.setTypeface(typeface, (decoration == 5) ? Typeface.BOLD : ((decoration == 6) ? Typeface.ITALIC : ((decoration == 7) ? (Typeface.BOLD_ITALIC) : Typeface.NORMAL)));
        }

    }

    static public void setImageUri(ImageView imageView, Uri uri) {
        imageView.setImageURI(uri);
    }
    static public void setImageDrawable(ImageView imageView, Drawable drawable) {
        imageView.setImageDrawable(drawable);
    }
    static public void setImageBitmap(ImageView imageView, Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }
    static public void setImageResource(ImageView imageView, int resource) {
        try {
            imageView.setImageResource(resource);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
     /**
      * color is first treated as a colour resource id. If that lookup throws, the value is used
      * directly as a colour, so both R.color ids and ARGB ints work. SRC_IN paints the colour only
      * where the image is opaque.
      */
     static public void setImageTint(ImageView imageView, int color) {
         try {
            color = imageView.getContext().getColor(color);
        } catch (Exception ignored) {}

         imageView.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

}
