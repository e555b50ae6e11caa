package app.util;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Some string utilities
 */
public class StringUtils {
	/** for use where System.getProperty('line.separator') is needed */
	public static final String lineSeparator = System.getProperty("line.separator");
	/**
	 * Both strings are lowercased in the default locale, so the result can vary with it. A null
	 * argument throws NullPointerException.
	 */
	public static boolean containsIgnoreCase(String superstring, String substring) {
		return superstring.toLowerCase(Locale.getDefault()).contains(
				substring.toLowerCase(Locale.getDefault()));
	}
	/**
	 * Search phrase, ignoring case, for every candidate and collect the
	 * occurrences as they are spelled in phrase.
	 * 
	 * The result is a set: the same spelling appears in the result once.
	 * 
	 * @param candidates elements that may or may not be in phrase
	 * @param phrase a string that may contain candidate elements
	 * @return the occurrences of candidate elements in phrase
	 */
	public static String[] findSubstringMatches(String[] candidates, String phrase)
	{
		// Positions found in the lowercased phrase slice the original one, which assumes
		// lowercasing keeps the length; the catch ends a candidate's search when it doesn't.
		String target = phrase.toLowerCase(Locale.getDefault());
		// Look for all occurrences, not just the first one
		int targetLength = target.length();
		Set<String> matches = new HashSet<>();
		for (int i = 0; i < candidates.length; i++) {
			String candidate = candidates[i];
			if (candidate != null && 0 != candidate.length()) {
				String searchPattern = candidate.toLowerCase(Locale.getDefault());
				int searchPatternLength = searchPattern.length();
				int start = 0;
				if (0 != searchPatternLength) {
					while (start < targetLength) {
						int pos = target.indexOf(searchPattern, start);
						if (pos < 0) {
							break;
						}
						try {
							matches.add(phrase.substring(pos, 
									pos + searchPatternLength));
							// Resuming after the whole match skips overlaps: "aa" is found once in
							// "aaa".
							start = pos + searchPatternLength;
						} catch (IndexOutOfBoundsException ignored) {
							break;
						}
					}
				}
			}
		}
		// Array order follows the HashSet and is unspecified.
		return matches.toArray(new String[matches.size()]);	
	}
}
