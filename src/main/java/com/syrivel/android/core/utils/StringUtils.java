package com.syrivel.android.core.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringEscapeUtils;

public class StringUtils {
	
	/**
	 * Check if a string exists
	 * 
	 * @param string
	 *            : the string to check
	 * @return true if and only if the string is not null and not empty
	 */
	public static boolean stringIsNotNullAndNotEmpty(String string) {
		// A whitespace-only string such as "  " counts as non-empty.
		return (string != null && !string.equals(""));
	}

  /**
   * Check if a string is null or empty.
   * 
   * @param string : the string to check
   * @return True if and only if the string is null or empty.
   */
  public static boolean isNullOrEmpty(String string) {
    // Exact negation of the check above, so "  " gives false.
    boolean result = true;
    
    if (stringIsNotNullAndNotEmpty(string)) {
      result = false;
    }
    
    return result;
  }

	/**
	 * Unescape HTML entities in a string
	 * 
	 * @param sentence
	 *            : the string which contains HTML entities
	 * @return A sentence without HTML entities
	 */
	public static String unescapeHTML(String sentence) {
    return StringEscapeUtils.unescapeHtml(sentence);
  }
	
  /**
   * Find the first string matched by the regex pattern from a string.
   * 
   * @param string
   *          The string to search in.
   * @param regex
   *          The regular expression to use while searching.
   * @return The first match, or an empty string if nothing matches.
   */
  public static String resolveMatchedString(String string, String regex) {
    String result = "";
    
    // The regex is compiled on every call, and invalid syntax throws PatternSyntaxException.
    // find() returns the first match anywhere in the string, e.g. "ab12cd34" with "\\d+" gives
    // "12".
    final Pattern pattern = Pattern.compile(regex);
    final Matcher matcher = pattern.matcher(string);
    if (matcher.find()) 
    {
      result = matcher.group();
    }
    
    return result;
  }
   
}
