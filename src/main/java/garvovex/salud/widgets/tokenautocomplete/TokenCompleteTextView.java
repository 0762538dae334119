package garvovex.salud.widgets.tokenautocomplete;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.MultiAutoCompleteTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Text field that turns each chosen suggestion (or, when the user types a separator or presses
 * done, the typed text through defaultObject) into a token: an object of type T shown as the view
 * getViewForObject gives. Deleting a token's text removes the object.
 */
public abstract class TokenCompleteTextView<T> extends MultiAutoCompleteTextView {

    private final List<T> mObjects = new ArrayList<>();
    private final CharacterTokenizer mTokenizer = new CharacterTokenizer(new char[]{',', ';'});
    private Object mSelectedObject;

    public TokenCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTokenizer(mTokenizer);
        setThreshold(1);
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
                | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        setImeOptions(EditorInfo.IME_ACTION_DONE);
        addTextChangedListener(new TokenWatcher());
        setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                tokenizeTypedText();
                return true;
            }
            return false;
        });
    }

    /** The view that shows obj as a token. */
    protected abstract View getViewForObject(T obj);

    /** The object for text the user typed without choosing a suggestion. */
    protected abstract T defaultObject(String completionText);

    /** The objects of the tokens now in the field, in order. */
    public List<T> getObjects() {
        return new ArrayList<>(mObjects);
    }

    @Override
    protected void performFiltering(CharSequence text, int start, int end, int keyCode) {
        // Only the text typed after the last token is used to filter.
        int tokenStart = mTokenizer.findTokenStart(text, end);
        super.performFiltering(text, Math.max(start, tokenStart), end, keyCode);
    }

    @Override
    protected CharSequence convertSelectionToString(Object selectedItem) {
        mSelectedObject = selectedItem;
        return super.convertSelectionToString(selectedItem);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void replaceText(CharSequence text) {
        T object = null;
        if (mSelectedObject != null) {
            object = (T) mSelectedObject;
        } else if (text != null && text.toString().trim().length() > 0) {
            object = defaultObject(text.toString().trim());
        }
        mSelectedObject = null;
        clearComposingText();
        Editable editable = getText();
        int end = getSelectionEnd();
        int start = mTokenizer.findTokenStart(editable, end);
        editable.replace(start, end, "");
        if (object != null) {
            addToken(editable, start, object);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            tokenizeTypedText();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /** Turns the text typed after the last token into a token, if there is any. */
    private void tokenizeTypedText() {
        Editable editable = getText();
        int end = editable.length();
        int start = mTokenizer.findTokenStart(editable, end);
        String typed = editable.subSequence(start, end).toString().trim();
        if (typed.length() > 0 && editable.getSpans(start, end, TokenSpan.class).length == 0) {
            T object = defaultObject(typed);
            editable.replace(start, end, "");
            if (object != null) {
                addToken(editable, start, object);
            }
        }
    }

    private void addToken(Editable editable, int start, T object) {
        CharSequence terminated = mTokenizer.terminateToken(" ");
        int spanEnd = start + terminated.length();
        editable.insert(start, terminated);
        int maxWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        editable.setSpan(new TokenSpan(getViewForObject(object), object, maxWidth > 0 ? maxWidth : Integer.MAX_VALUE / 2),
                start, spanEnd - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mObjects.add(object);
        setSelection(editable.length());
    }

    /** Shows the token's view in place of its text and keeps its object. */
    private class TokenSpan extends ViewSpan {
        private final T mObject;

        TokenSpan(View view, T object, int maxWidth) {
            super(view, maxWidth);
            mObject = object;
        }
    }

    /** Drops the object of every token whose text was deleted. */
    private class TokenWatcher implements TextWatcher {
        private final List<TokenSpan> mRemoved = new ArrayList<>();

        @Override
        @SuppressWarnings("unchecked")
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            mRemoved.clear();
            if (count > 0 && s instanceof Spanned) {
                Spanned spanned = (Spanned) s;
                for (TokenSpan span : spanned.getSpans(start, start + count, TokenSpan.class)) {
                    if (spanned.getSpanStart(span) < start + count && spanned.getSpanEnd(span) > start) {
                        mRemoved.add(span);
                    }
                }
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            for (TokenSpan span : mRemoved) {
                s.removeSpan(span);
                mObjects.remove(span.mObject);
            }
            mRemoved.clear();
        }
    }
}
