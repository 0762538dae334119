/*
 * Recolours an EditText's cursor and text selection handles by writing into private TextView and
 * editor fields through reflection. A Builder collects optional colours, with null meaning that
 * part is left alone. apply loads each drawable from its resource id, tints it with SRC_IN and
 * stores it in the editor field. applyColor uses one colour for all four parts across several
 * EditTexts. Any failure in lookup or access is rethrown as EditTextTintError.
 */
package garvovex.salud.utils;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.widget.EditText;
import android.widget.TextView;

import java.lang.reflect.Field;

public class EditTextTint {

    /**
     * Boxed so an unset colour stays null, and apply skips that part.
     */
    private final Integer cursorColor;
    private final Integer selectHandleLeftColor;
    private final Integer selectHandleRightColor;
    private final Integer selectHandleMiddleColor;

    /**
     * Checked exception that carries the underlying reflection or resource failure as its cause.
     */
    public static class EditTextTintError extends Exception{

        public EditTextTintError(String s, Throwable throwable) {
            super(s, throwable);
        }
    }

    private final EditText editText;

    public static class Builder {

        final EditText editText;

        Integer cursorColor;

        Integer selectHandleLeftColor;

        Integer selectHandleRightColor;

        Integer selectHandleMiddleColor;

        public Builder(EditText editText) {
            this.editText = editText;
        }

        public Builder setCursorColor(int cursorColor) {
            this.cursorColor = cursorColor;
            return this;
        }

        public Builder setSelectHandleLeftColor(int selectHandleLeftColor) {
            this.selectHandleLeftColor = selectHandleLeftColor;
            return this;
        }

        public Builder setSelectHandleRightColor(int selectHandleRightColor) {
            this.selectHandleRightColor = selectHandleRightColor;
            return this;
        }

        public Builder setSelectHandleMiddleColor(int selectHandleMiddleColor) {
            this.selectHandleMiddleColor = selectHandleMiddleColor;
            return this;
        }

        public EditTextTint build() {
            return new EditTextTint(this);
        }

    }

    /**
     * Stops at the first EditText that fails: with three fields and the second throwing, the first
     * stays tinted and the third is untouched.
     */
    public static void applyColor(int color, EditText... editText) throws EditTextTintError {
        for (EditText item : editText) {
            new Builder(item)
                    .setCursorColor(color)
                    .setSelectHandleLeftColor(color)
                    .setSelectHandleRightColor(color)
                    .setSelectHandleMiddleColor(color)
                    .build()
                    .apply();
        }
    }

    private EditTextTint(Builder builder) {
        editText = builder.editText;
        cursorColor = builder.cursorColor;
        selectHandleLeftColor = builder.selectHandleLeftColor;
        selectHandleRightColor = builder.selectHandleRightColor;
        selectHandleMiddleColor = builder.selectHandleMiddleColor;
    }

    public void apply() throws EditTextTintError {
        try {
            Context context = editText.getContext();
            Field field_mEditor = TextView.class.getDeclaredField("mEditor");
            field_mEditor.setAccessible(true);
            // Later fields are looked up on the runtime class of this editor object, and
            // getDeclaredField does not search superclasses.
            Object mEditor = field_mEditor.get(editText);
            if (cursorColor != null) {
                Field field_mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
                field_mCursorDrawableRes.setAccessible(true);
                // mutate gives the tinted drawable its own state, so the colour filter does not
                // spread to other users of the same resource.
                Drawable drawable = context.getDrawable(field_mCursorDrawableRes.getInt(editText)).mutate();
                UtilsColors.setColorFilter(drawable, cursorColor, PorterDuff.Mode.SRC_IN);
                // The editor field takes an array, so the same tinted drawable fills both slots.
                Drawable[] cursorDrawables = new Drawable[]{drawable, drawable};
                Field field_mCursorDrawable = mEditor.getClass().getDeclaredField("mCursorDrawable");
                field_mCursorDrawable.setAccessible(true);
                field_mCursorDrawable.set(mEditor, cursorDrawables);
            }
            // Reflection support for selection handlers
            String[] resField = new String[]{"mTextSelectHandleLeftRes", "mTextSelectHandleRightRes", "mTextSelectHandleRes"};
            String[] selectHandle = new String[]{"mSelectHandleLeft", "mSelectHandleRight", "mSelectHandleCenter"};
            Integer[] selectHandleColor = new Integer[]{selectHandleLeftColor, selectHandleRightColor, selectHandleMiddleColor};

            for (int i = 0; i < 3; i++) {
                // Handles with no colour keep their current drawable.
                if (selectHandleColor[i] == null) {
                    continue;
                }
                Field field_Res = TextView.class.getDeclaredField(resField[i]);
                field_Res.setAccessible(true);
                int res = field_Res.getInt(editText);
                Drawable drawableSelectHandle = context.getDrawable(res).mutate();
                UtilsColors.setColorFilter(drawableSelectHandle, selectHandleColor[i], PorterDuff.Mode.SRC_IN);
                Field field_Handle = mEditor.getClass().getDeclaredField(selectHandle[i]);
                field_Handle.setAccessible(true);
                field_Handle.set(mEditor, drawableSelectHandle);
            }
        } catch (Exception exception) {
            throw new EditTextTintError("Error applying tint to " + editText, exception);
        }

    }

}
