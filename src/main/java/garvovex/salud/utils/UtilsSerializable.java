package garvovex.salud.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class UtilsSerializable<T extends Serializable> {

    /**
     * Clona en profundidad el T serializable
     * Se crea una nueva instancia.
     * @return Nueva instancia del T clonado en profundidad, o null si falla la serialización
     */
    public T clone(T object) {
        // Round-trips through an in-memory byte array, so every object reachable from object must
        // be Serializable. A NotSerializableException is an IOException, so it returns null.
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(object);
            ByteArrayInputStream bis = new ByteArrayInputStream(bos.toByteArray());
            ObjectInputStream ois = new ObjectInputStream(bis);
            return (T) ois.readObject();
        } catch (IOException | ClassNotFoundException e) {
            return null;
        }
    }
}
