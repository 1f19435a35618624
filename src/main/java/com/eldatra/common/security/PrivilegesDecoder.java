package com.eldatra.common.security;

import java.util.Date;

/**
 * Implementations return null when a string cannot be decoded. Privileges treats null from either
 * method as an invalid licence.
 */
public interface PrivilegesDecoder {
    /**
     * Given a encoded privileges string, return the unencoded customerId.
     */
    public String getCustomerId(String encodedPrivileges);

    /**
     * Given a encoded privileges string, return the unencoded expiration date
     * (as a Date).
     */
    public Date getExpirationDate(String encodedPrivileges);
 }
