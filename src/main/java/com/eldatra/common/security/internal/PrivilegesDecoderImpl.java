/*
 * Decodes a key made of four dash-separated four-letter groups, looking up each group in its own
 * static table: customer id, year, month and day. All four tables are filled once from a single
 * word list that is consumed in order, so a word's meaning depends only on its position in that
 * list. getCustomerId and getExpirationDate both check the layout first and return null for a bad
 * layout or an unknown group. Privileges reports such a null as an invalid license.
 */
package com.eldatra.common.security.internal;

import com.eldatra.common.security.PrivilegesDecoder;
import com.eldatra.common.util.javax.Dates;

import java.util.Date;
import java.util.HashMap;

public class PrivilegesDecoderImpl implements PrivilegesDecoder {
    /**
     * Each key is a four-letter group. The values are decimal String ids for customers and
     * Integers for the date parts.
     */
    public static HashMap s_customerIdMap = new HashMap();
    public static HashMap s_yearMap = new HashMap();
    public static HashMap s_monthMap = new HashMap();
    public static HashMap s_dayMap = new HashMap();

    static {
        String[] strings = {"bxat", "kkjn", "rwwc", "hzpd", "qhte", "wyda",
              "jwtq", "ymyb", "avmt", "wpmk", "ykyn", "kect", "wuaq", "jjjm",
              "gtkl", "tigd", "vpxq", "jzip", "evet", "ktnn", "nhxv", "rsob",
              "dcow", "vjxz", "ykqa", "juns", "nsyz", "uzzg", "cmgm", "ureh",
              "qztp", "ilmt", "ezwp", "jweb", "twma", "asim", "ebfc", "cnsj",
              "pqgw", "ribe", "kbyt", "yplw", "bpls", "jgpo", "kwnv", "qode",
              "ewsa", "ojkx", "xbdm", "fzpc", "oqez", "yjtv", "hxay", "boel",
              "lorj", "ktcy", "plko", "fcbf", "rxny", "kylf", "krgh", "pxup",
              "inwm", "tykx", "ttsp", "ways", "iicv", "pwnb", "nmwv", "sdnv",
              "znkh", "vwte", "jjox", "nryx", "aovn", "wabv", "lumk", "lhvc",
              "ayhi", "wopf", "zggz", "azdl", "gxak", "knkc", "znba", "vjvw",
              "njag", "gdek", "gonf", "geve", "tenk", "odki", "dsua", "wlld",
              "inaq", "mvox", "kawe", "tlag", "qszx", };

        // A single cursor runs through all the loops, consuming 20 customer words, 11 year words,
        // one more year word, 12 month words and 31 day words, in that order. Inserting or
        // reordering a word shifts every mapping after it.
        int next = 0;

        for (int i = 1; i <= 20; ++i)
            s_customerIdMap.put(strings[next++], "" + i);

        // Inclusive bounds give 11 years.
        for (int i = 2002; i <= 2012; ++i)
            s_yearMap.put(strings[next++], new Integer(i));

        // non-expiring date
        s_yearMap.put(strings[next++], new Integer(2099));

        for (int i = 1; i <= 12; ++i)
            s_monthMap.put(strings[next++], new Integer(i));

        for (int i = 1; i <= 31; ++i)
            s_dayMap.put(strings[next++], new Integer(i));
    }

    public PrivilegesDecoderImpl() {
    }

    public String getCustomerId(String encodedPrivileges) {
        if (isValidFormat(encodedPrivileges) == false)
            return null;

        // An unknown group returns null, which is the same result as a bad layout.
        return (String) s_customerIdMap.get(getEncodedCustomerId(encodedPrivileges));
    }

    public Date getExpirationDate(String encodedPrivileges) {
        if (isValidFormat(encodedPrivileges) == false)
            return null;

        Integer year = (Integer) s_yearMap.get(getEncodedYear(encodedPrivileges));
        Integer month = (Integer) s_monthMap.get(getEncodedMonth(encodedPrivileges));
        Integer day = (Integer) s_dayMap.get(getEncodedDay(encodedPrivileges));

        // Each part must be known, so one unknown group makes the whole date invalid.
        if ((year==null) || (month==null) || (day==null))
            return null;

        // month is 0 based
        return Dates.newDate(year.intValue(), month.intValue()-1, day.intValue());
    }
    
    /**
     * Dashes must sit at indexes 4, 9 and 14; the loop stops after 14 because 19 > 14. The letters
     * themselves are not checked here, since an unknown group fails later at the map lookup.
     */
    private boolean isValidFormat(String encodedPrivileges) {
        if (encodedPrivileges.length() != 19)
            return false;
            
        for (int i = 4; i <= 14; i += 5) {
            if (encodedPrivileges.charAt(i) != '-')
                return false;
        }

        return true;
    }


    /**
     * The four groups are [0,4), [5,10), [10,14) and [15,19), so each one skips the dash before
     * it.
     */
    private String getEncodedCustomerId(String encodedPrivileges) {
        return encodedPrivileges.substring(0, 4);
    }

    private String getEncodedYear(String encodedPrivileges) {
        return encodedPrivileges.substring(5, 9);
    }

    private String getEncodedMonth(String encodedPrivileges) {
        return encodedPrivileges.substring(10, 14);
    }

    private String getEncodedDay(String encodedPrivileges) {
        return encodedPrivileges.substring(15, 19);
    }
}
