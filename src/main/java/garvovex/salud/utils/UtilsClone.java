/*
 * Deep-copies a Serializable object by writing it to an in-memory byte array and reading it back.
 * The copy shares no objects with the original.
 */
package garvovex.salud.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class UtilsClone<T extends Serializable> {
    public T clone(T objectSerializable) {
        T objectClone = null;

        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(objectSerializable);

            ByteArrayInputStream bis = new ByteArrayInputStream(bos.toByteArray());
            objectClone = (T) new ObjectInputStream(bis).readObject();
        } catch (IOException | ClassNotFoundException e) {
            // An object graph that cannot be serialized ends here, and the caller gets null
            // instead of a copy.
            return null;
        }

        return objectClone;
    }
}
