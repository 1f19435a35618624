/*
 * Turns a Serializable object into Java serialization bytes and back, with Base64 string forms
 * built on top of the byte forms. I/O and missing-class errors are rethrown wrapped in
 * FetchRuntimeException.
 */
package com.eldatra.common.util.javax;

import com.eldatra.common.error.FetchRuntimeException;
import com.eldatra.common.util.misc.EncodeUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class Serializables
{
    private Serializables()
    {
        // Utility class.
    }

    public static byte[] toByteArray(Serializable serializable)
    {
        try
        {
            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
            ObjectOutputStream objectStream = new ObjectOutputStream(byteStream);

            objectStream.writeObject(serializable);
            // Flushing pushes the ObjectOutputStream's buffered data into the byte stream before
            // its contents are copied; without it the array could be incomplete.
            objectStream.flush();

            byte[] bytes = byteStream.toByteArray();

            objectStream.close();
            byteStream.close();

            return bytes;
        }
        catch (IOException e)
        {
            throw new FetchRuntimeException(e);
        }
    }

    public static Serializable fromByteArray(byte[] bytes)
    {
        try
        {
            ByteArrayInputStream byteStream = new ByteArrayInputStream(bytes);
            ObjectInputStream objectStream = new ObjectInputStream(byteStream);

            // The object read must be Serializable, or the cast throws ClassCastException, which
            // is not wrapped.
            Serializable value = (Serializable)objectStream.readObject();

            objectStream.close();
            byteStream.close();

            return value;
        }
        catch (IOException e)
        {
            throw new FetchRuntimeException(e);
        }
        catch (ClassNotFoundException e)
        {
            throw new FetchRuntimeException(e);
        }
    }

    public static String toBase64EncodedString(Serializable serializable)
    {
        return EncodeUtil.encodeBase64(toByteArray(serializable));
    }

    /**
     * Inverse of toBase64EncodedString: decodes to bytes, then deserializes.
     */
    public static Serializable fromBase64EncodedString(String encodedString)
    {
        return fromByteArray(EncodeUtil.decodeBase64ToBytes(encodedString));
    }
}
