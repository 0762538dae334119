package com.google.android.gms.fitness.data;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Small stand-in for Google Fit's data type, with only what this app calls: the types the app asks
 * for, each with its name, its fields and, when it has one, the summary type it aggregates into
 * (names as the app's forms match them, e.g. "com.google.heart_rate.summary" + "average").
 */
public final class DataType {

    public static final DataType TYPE_CALORIES_EXPENDED =
            new DataType("com.google.calories.expended", null, "calories");
    public static final DataType TYPE_DISTANCE_DELTA =
            new DataType("com.google.distance.delta", null, "distance");
    public static final DataType TYPE_STEP_COUNT_DELTA =
            new DataType("com.google.step_count.delta", null, "steps");
    public static final DataType TYPE_HEART_RATE_BPM = new DataType("com.google.heart_rate.bpm",
            new DataType("com.google.heart_rate.summary", null, "average", "max", "min"), "bpm");

    private final String mName;
    private final List<Field> mFields;
    private final DataType mAggregate;

    /**
     * A type whose fields are named fieldNames; aggregate is the summary type it aggregates into,
     * or null when it is one itself, or it aggregates into itself (counts and deltas).
     */
    DataType(String name, DataType aggregate, String... fieldNames) {
        mName = name;
        Field[] fields = new Field[fieldNames.length];
        for (int i = 0; i < fieldNames.length; i++)
            fields[i] = new Field(fieldNames[i]);
        mFields = Collections.unmodifiableList(Arrays.asList(fields));
        mAggregate = aggregate;
    }

    public String getName() {
        return mName;
    }

    public List<Field> getFields() {
        return mFields;
    }

    /**
     * The type an aggregated read of this type returns, or null when it cannot be aggregated (read
     * by DataReadRequest.Builder.aggregate).
     */
    public DataType aggregateType() {
        if (mAggregate != null)
            return mAggregate;
        return mName.endsWith(".summary") ? null : this;
    }

    @Override
    public String toString() {
        return "DataType{" + mName + mFields + "}";
    }
}
