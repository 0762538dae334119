/*
 * Wraps one Google Fit value together with its data type, its field and optional date text. It
 * converts the value to an int, a float or a string according to the Value's format code.
 */
package garvovex.salud.bluetooth.models;

import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.data.Value;

public class GoogleData {
    DataType dataType;
    Field field;
    Value value;
    String dateString;

    public GoogleData(DataType dataType, Field field, Value value, String dateString) {
        this.dataType = dataType;
        this.field = field;
        this.value = value;
        this.dateString = dateString;
    }

    public DataType getDataType() {
        return dataType;
    }

    public Field getField() {
        return field;
    }

    public Value getValue() {
        return value;
    }

    // Value formats: 1 = integer, 2 = float, 3 = string
    public int getIntValue(){
        // Format 1 returns the int directly, and format 2 truncates the float toward zero, so 72.9
        // becomes 72. Any other format yields 0.
        return value.getFormat() == 1 ? value.asInt() : (int) (value.getFormat() == 2 ? value.asFloat() : 0);
    }

    public float getFloatValue(){
        // An int value is widened to float, and formats other than 1 or 2 give 0.
        return  value.getFormat() == 2 ? value.asFloat() : value.getFormat() == 1 ? value.asInt() : 0;
    }

    public String getStringValue(){
        return  value.getFormat() == 3 ? value.asString() : "";
    }

    public String getDateString() {
        return dateString;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("DataType: "); builder.append(dataType.getName()); builder.append(" ");
        builder.append("Field: "); builder.append(field.getName()); builder.append(" ");
        builder.append("Value: "); builder.append(value); builder.append(" ");
        // Only dateString may be null and is then left out; dataType, field and value are
        // dereferenced unconditionally, so they must be non-null.
        if (dateString != null) builder.append(dateString);
        return builder.toString();
    }
}
