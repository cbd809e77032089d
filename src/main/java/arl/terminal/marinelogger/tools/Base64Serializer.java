/*
 * Writes an object with Java serialization into memory and encodes the bytes as single-line
 * Base64; fromString decodes and deserializes, returning Object for the caller to cast.
 */
package arl.terminal.marinelogger.tools;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Turns a serializable object into Base64 text of its Java serialization, and back.
 */
public class Base64Serializer {

    public static String toString(Serializable object) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(object);
        }
        // The bytes are taken only after the try block has closed, and so flushed, the stream;
        // NO_WRAP keeps the text on one line.
        return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
    }

    public static Object fromString(String text) throws IOException, ClassNotFoundException {
        // DEFAULT decoding also accepts NO_WRAP text; malformed Base64 throws
        // IllegalArgumentException and an unknown class throws ClassNotFoundException.
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.DEFAULT)))) {
            return in.readObject();
        }
    }
}
