/*
 * Times, and reports the memory used by, one of several ways to double every double quote in a
 * string. main picks the way by a fixed name, runs the matching test over 100,000 inputs, and
 * prints the elapsed milliseconds and the change in heap in use. Each test builds the same array
 * of results, which main discards.
 */
package eu.elverio.editor.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StringReplaceTest
{
  /**
   * LITERAL makes the quote match as plain text; it is compiled once here and reused by every
   * testPattern call.
   */
  private static Pattern pattern = Pattern.compile("\"", Pattern.LITERAL);

  public static void main(String[] args)
    throws Exception
  {
    String method = "replaceAll";
    // Passed as mask: true sends every sample through the replacement, including sample2, which
    // has no quotes.
    boolean skipLookup = true;

    long start = System.currentTimeMillis();
    Runtime rt = Runtime.getRuntime();
    // Heap in use is total minus free memory; the later difference includes any garbage not yet
    // collected, so it is a rough figure.
    long initialUsedMem = rt.totalMemory() - rt.freeMemory();
    String sample1 = "abc\"def\"\"gih";
    String sample2 = "abcdefgih";

    if ("replace".equals(method))
    {
      testReplace(sample1, sample2, skipLookup);
    }
    else if ("replaceAll".equals(method))
    {
      testReplaceAll(sample1, sample2, skipLookup);
    }
    else if ("pattern".equals(method))
    {
      testPattern(sample1, sample2, skipLookup);
    }
    else if ("pureJava".equals(method))
    {
      testJavaImpl(sample1, sample2, skipLookup);
    }
    else if (!"commons".equals(method))
    {
      // Any name not listed fails here before anything is timed or printed.
      throw new RuntimeException("unknown method: " + method);
    }

    long usedMem = rt.totalMemory() - rt.freeMemory() - initialUsedMem;

    System.out.println("Time: " + (System.currentTimeMillis() - start) + " ms");
    System.out.println("Memory used: " + usedMem + " byte(s)");
  }

  private static String[] testReplace(String sample1, String sample2, boolean mask)
  {
    String[] results = new String[1000 * 100];
    for (int i = 0; i < results.length; ++i)
    {
      // Even indexes use sample1 and odd ones sample2, so half the inputs contain quotes.
      String sample = (i % 2 == 0) ? sample1 : sample2;
      // With mask false, quote-free inputs are stored as they are and skip the replacement call.
      if ((!mask) && (sample.indexOf('"') <= -1)) {
        results[i] = sample;
      }
      else
      {
        results[i] = sample.replace("\"", "\"\"");
      }
    }
    return results;
  }

  private static String[] testReplaceAll(String sample1, String sample2, boolean mask) {
    String[] results = new String[1000 * 100];
    for (int i = 0; i < results.length; ++i)
    {
      String sample = (i % 2 == 0) ? sample1 : sample2;
      if ((!mask) && (sample.indexOf('"') <= -1)) {
        results[i] = sample;
      }
      else
      {
        // replaceAll compiles its regex on every call; the quote is special neither in the regex
        // nor in the replacement.
        results[i] = sample.replaceAll("\"", "\"\"");
      }
    }
    return results;
  }

  private static String[] testPattern(String sample1, String sample2, boolean mask) {
    String[] results = new String[1000 * 100];
    for (int i = 0; i < results.length; ++i)
    {
      String sample = (i % 2 == 0) ? sample1 : sample2;
      if ((!mask) && (sample.indexOf('"') <= -1)) {
        results[i] = sample;
      }
      else
      {
        Matcher m = pattern.matcher(sample);
        results[i] = m.replaceAll("\"\"");
      }
    }
    return results;
  }

  private static String[] testJavaImpl(String sample1, String sample2, boolean mask) {
    String[] results = new String[1000 * 100];
    for (int i = 0; i < results.length; ++i)
    {
      String sample = (i % 2 == 0) ? sample1 : sample2;
      if ((!mask) && (sample.indexOf('"') <= -1)) {
        results[i] = sample;
      }
      else
      {
        StringBuffer sb = new StringBuffer(sample);
        int pos = 0;
        // Searching resumes two places on, past the quote and the one just inserted, so no quote
        // is doubled twice. Example: abc"def""gih becomes abc""def""""gih.
        while ((pos = sb.indexOf("\"", pos)) != -1) {
          sb.insert(pos + 1, '"');
          pos += 2;
        }
        results[i] = sb.toString();
      }
    }
    return results;
  }
}
