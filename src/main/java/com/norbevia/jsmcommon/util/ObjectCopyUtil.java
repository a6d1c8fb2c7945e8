package com.norbevia.jsmcommon.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Copies objects through serialization.
 */
public class ObjectCopyUtil {

    private ObjectCopyUtil() {
    }

    /**
     * Returns a deep copy of a Serializable object: the object is serialized and read back, so the
     * copy shares no object with the original. Null gives null.
     *
     * @throws java.io.NotSerializableException when the object or anything it holds is not
     *             Serializable
     */
    public static Object deepCopy(Object object) throws IOException, ClassNotFoundException {
        if (object == null) {
            return null;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        try {
            out.writeObject(object);
        } finally {
            out.close();
        }
        ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()));
        try {
            return in.readObject();
        } finally {
            in.close();
        }
    }
}
