package com.ibm.command.client;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

// Reads a password from the terminal with echo off.
public class PasswordField {

    // Prints the prompt and reads one line, byte by byte so that nothing after it is
    // swallowed; null when the line is empty or the input ends.
    public static char[] getPassword(InputStream in, String prompt) throws IOException {
        System.out.print(prompt);
        System.out.flush();
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        dwecommand.echo(false);
        try {
            int c;
            while ((c = in.read()) != -1 && c != '\n') {
                if (c != '\r') line.write(c);
            }
        } finally {
            dwecommand.echo(true);
        }
        System.out.println();
        if (line.size() == 0) return null;
        return line.toString().toCharArray();
    }
}
