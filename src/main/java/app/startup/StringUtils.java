/*
 * Forwards both arguments unchanged to StringProcessor.process and returns its result.
 */
package app.startup;

public final class StringUtils {
  public static String process(String dm, String data) {
    return StringProcessor.process(dm, data);
  }
}
