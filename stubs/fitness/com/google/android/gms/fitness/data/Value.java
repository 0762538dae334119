package com.google.android.gms.fitness.data;

/**
 * Small stand-in for Google Fit's field value, with only what this app calls: an int (format 1), a
 * float (format 2) or a string (format 3).
 */
public final class Value {

    private static final int FORMAT_INT32 = 1;
    private static final int FORMAT_FLOAT = 2;
    private static final int FORMAT_STRING = 3;

    private final int mFormat;
    private final int mInt;
    private final float mFloat;
    private final String mString;

    /**
     * Values are built directly here, while in Google Fit a Value has no public constructor and is
     * read from a DataPoint or set through it.
     */
    public Value(int value) {
        this(FORMAT_INT32, value, 0f, null);
    }

    public Value(float value) {
        this(FORMAT_FLOAT, 0, value, null);
    }

    public Value(String value) {
        this(FORMAT_STRING, 0, 0f, value);
    }

    private Value(int format, int i, float f, String s) {
        mFormat = format;
        mInt = i;
        mFloat = f;
        mString = s;
    }

    public int getFormat() {
        return mFormat;
    }

    public int asInt() {
        if (mFormat != FORMAT_INT32)
            throw new IllegalStateException("Value is not in int format");
        return mInt;
    }

    public float asFloat() {
        if (mFormat != FORMAT_FLOAT)
            throw new IllegalStateException("Value is not in float format");
        return mFloat;
    }

    public String asString() {
        if (mFormat != FORMAT_STRING)
            throw new IllegalStateException("Value is not in string format");
        return mString;
    }

    @Override
    public String toString() {
        switch (mFormat) {
            case FORMAT_INT32:
                return Integer.toString(mInt);
            case FORMAT_FLOAT:
                return Float.toString(mFloat);
            default:
                return String.valueOf(mString);
        }
    }
}
