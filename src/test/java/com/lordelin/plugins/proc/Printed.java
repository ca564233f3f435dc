/*
 * Captures what code writes to System.out into a byte buffer, restoring the previous stream in
 * finally so a throwing block still leaves System.out as it was.
 */
package com.lordelin.plugins.proc;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/**
 * What a piece of code prints to System.out.
 */
public class Printed {

    public interface Code {
        void run() throws Exception;
    }

    public static String by(Code code) throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            code.run();
        } finally {
            System.setOut(out);
        }
        return printed.toString();
    }
}
