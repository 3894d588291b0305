/*
 * Checks that What.main, given no arguments, prints exactly three lines to standard output, each
 * beginning with "@(#)".
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class WhatTest {

  @Test
  public void printsThreeIdentificationLines() {
    PrintStream out = System.out;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    System.setOut(new PrintStream(printed));
    try {
      What.main(new String[0]);
    } finally {
      // Restored in finally, so a throwing main still leaves later output intact.
      System.setOut(out);
    }
    // The pattern \R splits on any line break.
    String[] lines = printed.toString().split("\\R");
    assertEquals(3, lines.length);
    for (int i = 0; i < lines.length; i++) {
      assertTrue(lines[i], lines[i].startsWith("@(#)"));
    }
  }
}
