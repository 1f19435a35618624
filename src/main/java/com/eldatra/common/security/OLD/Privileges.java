/*
 * Gates use of the program on an expiration instant that is stored as plain decimal milliseconds
 * in a text file, and it can also write such files. A Privileges instance reads the file once in
 * its constructor. After that, isExpired and checkValidity compare the stored date with Dates.now,
 * and a missing file counts as already expired. validatePrivileges asks for a registration key in
 * a Swing dialog when the file is absent, writes that key as-is, then loads the file and checks
 * it. generatePrivilegesFile parses command-line options to write or print such a date, and
 * generateLotsOfPrivilegesFiles calls it once per day over a fixed span.
 */
package com.eldatra.common.security.OLD;

import com.eldatra.common.error.FetchCheckedException;
import com.eldatra.common.error.FetchRuntimeException;
import com.eldatra.common.informant.Informant;
import com.eldatra.common.util.javax.Dates;
import com.eldatra.common.util.javax.Files;
import com.eldatra.common.util.misc.Fetch;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JOptionPane;

/**
 * Used to manage user privileges.
 */
public class Privileges
{

    /**
     * null means it is not set
     */
    private Date m_expirationDate;

    public static class InvalidPrivilegesException extends FetchCheckedException
    {
        private InvalidPrivilegesException(String message)
        {
            super(message);
        }
    }

    /**
     * Reads the whole file as one long, so the content may hold only an optional sign and digits.
     * A read failure or any other content becomes an unchecked FetchRuntimeException rather than
     * InvalidPrivilegesException.
     */
    public Privileges(File privilegesFile)
    {
        if (privilegesFile.exists()) {
            try {
                String exp_str = Files.contentsAsString(privilegesFile);
                long date = Long.parseLong(exp_str);
                m_expirationDate = new Date(date);
            } catch (IOException e) {
                throw new FetchRuntimeException(e);
            } catch (NumberFormatException e) {
                throw new FetchRuntimeException(e);
            }
        } else {
            m_expirationDate = null;
        }
    }

    public boolean isExpired()
    {
        // A null date counts as expired. Because before() is strict, a stored instant equal to the
        // current millisecond is not yet expired.
        return (m_expirationDate == null) || m_expirationDate.before(Dates.now());
    }

    public void checkValidity() throws InvalidPrivilegesException
    {
        if (isExpired()) {
            throw new InvalidPrivilegesException("License has expired.");
        }
    }

    public static void validatePrivileges(String fileName) throws InvalidPrivilegesException
    {
        File file = new File(fileName);
        if (!file.exists())
        {
            // showInputDialog returns null when the dialog is cancelled or closed, and only that
            // case is rejected here. Any other text is saved unchanged and is first parsed by the
            // constructor, which throws an unchecked exception if the text is not a number.
            String registrationKey = JOptionPane.showInputDialog(null, "Please enter registration key:", "Registration", JOptionPane.QUESTION_MESSAGE);
            if (registrationKey == null)
            {
                throw new InvalidPrivilegesException("No registration key entered.");
            }
            Files.replaceContents(file, registrationKey);
        }

        Privileges privileges = new Privileges(file);
        privileges.checkValidity();
    }



    /**
     * Generates a privileges file for each day in a fixed date range.
     */
    public static void main(String[] args) {
        generateLotsOfPrivilegesFiles();
    }

    public static void generateLotsOfPrivilegesFiles() {
        Informant.getCurrent().setLogLevel(Integer.MAX_VALUE);

        // Dates.newDate takes a zero-based month, as the decoder's own call shows, so both bounds
        // fall on the first day of January.
        Date startDate = Dates.newDate(2003, 0, 1);
        Date endDate = Dates.newDate(2010, 0, 1);
        Date date = new Date(startDate.getTime());

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy_MM_dd");
        String folder = "c:/temp/priv/";

        // These arrays are reused across iterations. Slots 1 and 3 are overwritten for each day,
        // so every call receives "-file <name> -gen <date>".
        String[] genOptions = { "-file" , "", "-gen", "" };
        String[] showOptions = { "-file" , "", "-show" };

        // The end date is exclusive. Calendar.add rolls over months and years, so a day numbered
        // 31 is followed by day 1 of the next month.
        while (calendar.getTime().before(endDate)) {
            // The yyyy_MM_dd pattern gives each day its own file name, so no iteration overwrites
            // another day's file.
            String fileName = folder + "Privileges_" + dateFormat.format(calendar.getTime()) + ".txt";
            // This string becomes the -gen value. Each file therefore stores the instant that
            // comes out of the round trip through Dates.toDateTimeString and Dates.fromString.
            String dateString = Dates.toDateTimeString(calendar.getTime());

            genOptions[1] = fileName;
            genOptions[3] = dateString;
            showOptions[1] = fileName;

            generatePrivilegesFile(genOptions);

            calendar.add(Calendar.DATE, 1);
        }
    }

    /**
     * Dump a date to file.
     * Usage: [-gen <date>|+<days>] [-show] [-file <file>]
     */
    public static void generatePrivilegesFile(String[] args) {
        if (args.length == 0) {
            Informant.getCurrent().println("Usage: java com.eldatra.common.util.misc.Privileges [-gen <date>|+<days>] [-show] [-file < file>]");
            Fetch.exitSystem(0);
        }

        boolean generateFile = false;
        boolean showDate = false;
        File file = null;
        Date expirationDate = null;

        // Options that take a value advance i past that value, so the value is never read again as
        // an option name.
        for (int i = 0; i < args.length; ++i) {
            String arg = args[i];

            String errorMsg = null;
            if (arg.equalsIgnoreCase("-gen")) {
                generateFile = true;
                ++i;
                if (i >= args.length) {
                    errorMsg = "Missing generate date.";
                } else {
                    arg = args[i];
                    // A leading '+' means a day count relative to now. For example, +30 adds
                    // 30*24*60*60*1000 = 2,592,000,000 ms, which is larger than Integer.MAX_VALUE;
                    // the long literals keep that product from overflowing.
                    if (arg.charAt(0) == '+') {
                        expirationDate = Dates.now();
                        try {
                            int incrementDays = Integer.parseInt(arg.substring(1));
                            expirationDate = new Date(expirationDate.getTime() + incrementDays*24L*60L*60L*1000L);
                        } catch (NumberFormatException e) {
                            errorMsg = "Invalid generate date: '" + arg + "'";
                        }
                    } else {
                        expirationDate = Dates.fromString(arg);
                    }
                }
            } else if (arg.equalsIgnoreCase("-show")) {
                showDate = true;
            } else if (arg.equalsIgnoreCase("-file")) {
                ++i;
                if (i >= args.length) {
                    errorMsg = "Missing file.";
                } else {
                    arg = args[i];
                    file = new File(arg);
                }
            } else {
                errorMsg = "Unrecognized argument: '" + arg + "'";
            }

            // The first bad argument aborts the whole run. Files are only written after the loop,
            // so a failed parse leaves the disk unchanged.
            if (errorMsg != null) {
                throw new FetchRuntimeException(errorMsg);
            }
        }

        // The write happens before the show step, so "-gen" with "-show" prints the date just
        // written, in whatever order the options were given.
        if (generateFile) {
            if (file == null)
                throw new FetchRuntimeException("Missing file.");

            // The value is stored as decimal milliseconds, the only format the constructor
            // accepts.
            Files.replaceContents(file, "" + expirationDate.getTime());
        }

        if (showDate) {
            if (file == null)
                throw new FetchRuntimeException("Missing file.");

            Privileges privileges = new Privileges(file);
            // Reads the private field of the freshly loaded instance, which works because the call
            // is inside the same class.
            Informant.debug("Expiration Date: " + Dates.toDateTimeString(privileges.m_expirationDate));
        }
    }

}
