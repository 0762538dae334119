/*
 * Splits the text of a MultiAutoCompleteTextView into tokens at any of a set of separator
 * characters, with a comma as the default. findTokenStart and findTokenEnd scan outward from the
 * cursor to the nearest separator. terminateToken appends a separator and a space unless the text
 * already ends in a separator.
 */
package garvovex.salud.widgets.tokenautocomplete;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.MultiAutoCompleteTextView;

import java.util.ArrayList;

public class CharacterTokenizer implements MultiAutoCompleteTextView.Tokenizer {
    ArrayList<Character> splitChar;

    CharacterTokenizer() {
        splitChar = new ArrayList<>(1);
        splitChar.add(',');
    }

    CharacterTokenizer(char[] chars) {
        splitChar = new ArrayList<>(chars.length);
        for (char c : chars) splitChar.add(c);
    }

    CharacterTokenizer(char c) {
        splitChar = new ArrayList<>(1);
        splitChar.add(c);
    }

    @Override
    public int findTokenStart(CharSequence text, int cursor) {
        int i = cursor;

        while (i > 0 && !splitChar.contains(text.charAt(i - 1))) i--;

        //Remove leading spaces
        while (i < cursor && text.charAt(i) == ' ') i++;

        // Example with separator ',', text "a, bc" and cursor 5: the backward scan stops at 2,
        // just after the comma, and skipping the space gives 3, the start of "bc".
        return i;
    }

    @Override
    public int findTokenEnd(CharSequence text, int cursor) {
        int i = cursor;
        int len = text.length();

        while (i < len) {
            if (splitChar.contains(text.charAt(i))) return i;
            else i++;
        }
        return len;
    }

    @Override
    public CharSequence terminateToken(CharSequence text) {
        int i = text.length();
        //remove trailing spaces
        while (i > 0 && text.charAt(i - 1) == ' ') i--;
        if (i > 0 && splitChar.contains(text.charAt(i - 1))) {
            return text;
        } else {
            char ch;
            // If space is the first separator, the second one is used, so the appended terminator
            // is never just spaces.
            if (splitChar.size() > 1 && splitChar.get(0) == ' ') {
                ch = splitChar.get(1);
            } else {
                ch = splitChar.get(0);
            }
            String out = ch + " ";
            if (text instanceof Spanned) {
                // Copying the spans onto the longer string keeps any styling attached to the
                // original characters.
                SpannableString sp = new SpannableString(text + out);
                TextUtils.copySpansFrom((Spanned) text, 0, text.length(), Object.class, sp, 0);
                return sp;
            } else {
                return text + out;
            }
        }
    }
}
