package com.eldatra.common.util.swing;

import com.eldatra.common.error.FetchRuntimeException;
import com.eldatra.common.util.javax.Streams;

import java.io.IOException;
import java.io.InputStream;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class Icons {

    /**
     * Cannot be instantiated.
     */
    private Icons() {
    }

    /**
     * @param absoluteResourceName This is a resource name that starts with a
     *            "/" that defines a resource's location relative to any element
     *            in a jar file or the current classpath.
     */
    public static Icon buildIcon(String absoluteResourceName) {
        return buildIcon(null, absoluteResourceName);
    }

    public static Icon buildIcon(Class baseClass, String resourceName) {

        // A null base class requires an absolute name, since it is then resolved against
        // Icons.class.
        if (baseClass == null) {
            if (!resourceName.startsWith("/")) {
                throw new FetchRuntimeException(
                        "Can not build icon from absoulte resource name unless the name starts "
                                + "with a '/' character: '" + resourceName
                                + "'.");
            }

            baseClass = Icons.class;
        }

        // Returns null when the resource is missing.
        InputStream inputStream = baseClass
                .getResourceAsStream(resourceName);

        try {
            byte[] bytes = Streams.inputStreamAsByteArray(inputStream);
            // ImageIcon does not fail on bad bytes; an undecodable resource yields an icon with no
            // image.
            return new ImageIcon(bytes);
        } catch (IOException e) {
            throw new FetchRuntimeException(
                    "IOException while trying to build icon: '" + resourceName
                            + "'.", e);
        }
    }
}
