/*
 * Creates the license file named by the first argument. It prompts for the key in a Swing dialog
 * only when that file does not yet exist. The trimmed key must pass Privileges.checkValidity
 * before it is written. Any failure alerts the user and calls exitSystem(-1), and a successful
 * write calls exitSystem(0).
 */
package com.eldatra.common.security;

import com.eldatra.common.informant.Informant;
import com.eldatra.common.util.javax.Files;
import com.eldatra.common.util.misc.Fetch;

import java.io.File;

import javax.swing.JOptionPane;

public class PrivilegesFileGenerator {
    private PrivilegesFileGenerator() {
    }

    public static void main(String[] args) {
        String fileName = args[0];
        new PrivilegesFileGenerator().generatePrivilegesFileIfNeeded(fileName);
    }

    private void generatePrivilegesFileIfNeeded(String fileName) {
        File file = new File(fileName);
        if (file.exists())
            return;

        String licenseKey = JOptionPane.showInputDialog(null, "Please enter license key:", "License", JOptionPane.QUESTION_MESSAGE);
        if (licenseKey == null) {
            Informant.alert("No license key entered.");
            Fetch.exitSystem(-1);
            // This return stops the method from carrying on if exitSystem returns normally.
            return;
        }
        // Trimming strips whitespace around a pasted key, which matters because the decoder
        // demands exactly 19 characters.
        licenseKey = licenseKey.trim();

        Privileges privileges = new Privileges(licenseKey);
        try {
            privileges.checkValidity();
        }
        catch (Privileges.InvalidPrivilegesException e) {
            Informant.alert(e.getMessage());
            Fetch.exitSystem(-1);
            return;
        }

        Files.replaceContents(file, licenseKey);

        Fetch.exitSystem(0);
    }
}
