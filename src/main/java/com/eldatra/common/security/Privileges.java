/*
 * Validates a license key string by decoding it through a PrivilegesDecoder and requiring both a
 * known customer and an unexpired date. validatePrivilegesFile reads the key from a named file. A
 * null name, a missing file or a read error each raise the same checked InvalidPrivilegesException
 * that checkValidity throws.
 */
package com.eldatra.common.security;

import com.eldatra.common.error.FetchCheckedException;
import com.eldatra.common.security.internal.PrivilegesDecoderImpl;
import com.eldatra.common.util.javax.Dates;
import com.eldatra.common.util.javax.Files;

import java.io.File;
import java.io.IOException;
import java.util.Date;

public class Privileges {
    private String m_encodedString;

    private PrivilegesDecoder m_decoder;

    public static class InvalidPrivilegesException extends FetchCheckedException {
        private InvalidPrivilegesException(String message) {
            super(message);
        }
    }

    /**
     * The decoder is always PrivilegesDecoderImpl. The string is only stored here and is checked
     * later, in checkValidity.
     */
    public Privileges(String encodedString) {
        m_encodedString = encodedString;
        m_decoder = new PrivilegesDecoderImpl();
    }

    public boolean isExpired(Date expirationDate) {
        // after() is strict, so the key stays valid through the exact expiration instant.
        return Dates.now().after(expirationDate);
    }

    /**
     * The checks run in this order: customer, then date, then expiry. A bad layout or an unknown
     * group fails at the first step with "Invalid license."
     */
    public void checkValidity() throws InvalidPrivilegesException {
        String customerId = m_decoder.getCustomerId(m_encodedString);
        if (customerId == null)
            throw new InvalidPrivilegesException("Invalid license.");
            
        Date expirationDate = m_decoder.getExpirationDate(m_encodedString);
        if (expirationDate == null)
            throw new InvalidPrivilegesException("Invalid license.");
            
        if (isExpired(expirationDate))
            throw new InvalidPrivilegesException("License has expired.");
    }

    public static void validatePrivilegesFile(String fileName) throws InvalidPrivilegesException {
        if (fileName == null)
            throw new InvalidPrivilegesException("No license found.");

        File file = new File(fileName);
        if (file.exists() == false)
            throw new InvalidPrivilegesException("No license found.");

        String encodedString = null;
        try {
            // The contents are passed untrimmed, so the decoder's exact-length check requires the
            // file to hold nothing besides the key.
            encodedString = Files.contentsAsString(file);
        }
        catch (IOException e) {
            throw new InvalidPrivilegesException("Cannot read license.");
        }

        Privileges privileges = new Privileges(encodedString);
        privileges.checkValidity();
    }

}
