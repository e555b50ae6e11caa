package app.util;

/**
 * Number utilities
 *
 */
public class NumberUtils {

	/**
	 * Parse a double string, with fallback.
	 * If the string is not a decimal number, return fallback.
	 * @param argument string to parse
	 * @param fallback value returned when parsing fails
	 * @return parsed value or fallback
	 */
	public static double parseDoubleOr(String argument, double fallback) {
		// Accepts whatever Double.parseDouble does, including surrounding whitespace, "NaN" and
		// "Infinity". A null argument throws NullPointerException, which this catch does not take.
		try {
			fallback = Double.parseDouble(argument);
		} catch(NumberFormatException ignored) {
			/* Ignore */
		}
		return fallback;
	}
	
	/**
	 * Parse a double string, with dubious data deemed as ignorable.
	 * Skip ignorable characters.
	 * If too many characters are ignored or no number is found, return null
	 * @param argument Input decimal number
	 * @param ignorableLimit How many characters may be ignored.
	 * @return parsed value, or null
	 */
	public static Double parseLenientDouble(String argument, int ignorableLimit)
	{
		// Null gives null. So does a string with no digit, since the built text is then empty and
		// both parses below fail.
		if (argument == null) {
			return null;
		}
		argument = argument.trim();
		// result holds only the characters of one number, in a form Double.valueOf accepts.
		// ignored counts discarded characters, except commas in the integer part and a sign or
		// point followed by a non-digit.
		StringBuilder result = new StringBuilder();
		int ignored = 0;
		final int IGNORE = 1;
		final int SIGN = 2;
		final int DIGITS1 = 3;
		final int DIGITS2 = 4;
		final int EXP = 5;
		final int EXPSIGN = 6;
		final int EXPDIGITS = 7;
		final int BAD = 8;
		char sign = '+';  // or '-' or '.'
		char esign = '+'; // or '-'
		boolean negativePoint = false; // a '-' stood before the '.' held in sign
		int state = IGNORE;
		// With ignorableLimit 5, "$1,234.5 USD" gives 1234.5: '$' counts 1, the comma is free,
		// then the space and "USD" count 4 more. With limit 4 it returns null.
		for (int i = 0; i < argument.length(); i++) {
			char ch = argument.charAt(i);
			switch (state) {
			case IGNORE:
				if (Character.isDigit(ch)) {
					result.append(ch);
					state = DIGITS1;
				} else if (ch == '+' || ch == '-' || ch == '.') {
					// A leading '.' makes ".5" read as 0.5. Of consecutive sign characters only
					// the last is kept.
					sign = ch;
					negativePoint = false;
					state = SIGN;
				} else {
					ignored++;
					if (ignored > ignorableLimit) {
						return null;
					}
				}
				break;
			case SIGN:
				if (Character.isDigit(ch)) {
					if (sign == '+' || sign == '-') {
						result.append(sign);
						result.append(ch);
						state = DIGITS1;
					} else if (sign == '.') {
						if (negativePoint) {
							result.append('-');
						}
						result.append('0');
						result.append('.');
						result.append(ch);
						state = DIGITS2;
					}
				} else {
					if (ch == '+' || ch == '-' || ch == '.') {
						// repeat the state; a '.' keeps a '-' before it
						negativePoint = ch == '.' && sign == '-';
						sign = ch;
					} else {
						// A sign not followed by a digit is dropped without counting toward
						// ignored.
						state = IGNORE;
					}
				}
				break;
			case DIGITS1:
				if (Character.isDigit(ch)) {
					result.append(ch);
				} else if (ch == '.') {
					result.append(ch);
					state = DIGITS2;
				} else if (ch == 'e' || ch == 'E') {
					// The 'e' is appended only once an exponent digit follows, so "12e" ends as
					// 12.
					state = EXP;
				} else if (ch == ',') {
					// ignore commas in the integer part
				} else {
					ignored++;
					if (ignored > ignorableLimit) {
						return null;
					}
					state = BAD;
				}
				break;
			case DIGITS2:
				if (Character.isDigit(ch)) {
					result.append(ch);
				} else if (ch == 'e' || ch == 'E') {
					state = EXP;
				} else {
					ignored++;
					if (ignored > ignorableLimit) {
						return null;
					}
					state = BAD;
				}
				break;
			case EXP:
				if (Character.isDigit(ch)) {
					result.append('e');
					result.append(ch);
					state = EXPDIGITS;
				}
				else if (ch == '+' || ch == '-') {
					esign = ch;
					state = EXPSIGN;
				} else {
					ignored++;
					if (ignored > ignorableLimit) {
						return null;
					}
					state = BAD;
				}
				break;
			case EXPSIGN:
				if (Character.isDigit(ch)) {
					result.append('e');
					result.append(esign);
					result.append(ch);
					state = EXPDIGITS;
				} else {
					ignored++;
					if (ignored > ignorableLimit) {
						return null;
					}
					state = BAD;
				}
				break;
			case EXPDIGITS:
				if (Character.isDigit(ch)) {
					result.append(ch);
				} else {
					ignored++;
					if (ignored > ignorableLimit) {
						return null;
					}
					state = BAD;
				}
				break;
			// Only the first number is read; once in BAD, every remaining character counts toward
			// the limit.
			case BAD:
				ignored++;
				if (ignored > ignorableLimit) {
					return null;
				}
				break;
			}
		}
		// Empty or unparsable text leaves value null.
		Double value = null;
		try {
			value = Double.valueOf(result.toString());
		} catch (final NumberFormatException e) {
			try {
				value = Long.valueOf(result.toString()).doubleValue();
			} catch (final NumberFormatException e1) {
				/* Ignore */
			}
		}
		return value;
	}

	/**
	 * Tells whether all bits of value are set in unit.
	 * 
	 * @param unit bits to test
	 * @param value required bits
	 * @return Whether all bits of value are set in unit
	 */
	public static boolean hasFlag(int unit, int value) {
		// A value of 0 always yields true. hasFlag(5, 4) is true; hasFlag(5, 6) is false.
		return (unit & value) == value;
	}
	/**
	 * Split a duration by the addressable flags:  First field in the 
	 * array is the milliseconds field.  The second, third, and fourth fields
	 * are the seconds, minutes and hours.  
	 * If the limit is above hours then the fifth field is the `days' field.
	 * 
	 * @param duration How many milliseconds, perhaps from Date#getTime()
	 * @param limit Which flag represents the largest unit of interest?
	 * @return array of the parts, addressed by
	 * 0, 1, 2, 3 or 4, for milliseconds, second, minute, hour, day, respectively.
	 */
	public static long[] splitDuration(
			long duration,
			int limit) {
		// Slots past limit stay 0. The slot at limit holds the whole count of that unit, not a
		// remainder: 90061001 ms gives {1, 1, 1, 25, 0} with unitHours, and {1, 1, 1, 1, 1} with
		// any larger limit.
		long[] parts = new long[5];

		// limit is compared against the public, non-final unit fields, so reassigning one of them
		// changes which branch a limit takes.
		if (limit == unitMillis) {
			parts[0] = duration;
			return parts;
		}

		// save the milliseconds remainder.
		long remainder = duration % 1000;
		// and now reference the whole parts that are not milliseconds.
		long wholeDuration = duration - remainder;
		parts[0] = remainder;

		if (limit == unitSeconds) {
			parts[1] = wholeDuration / 1000;
			return parts;
		}

		remainder = wholeDuration % 60000;
		// and now reference the whole parts that are not seconds.
		wholeDuration = wholeDuration - remainder;
		parts[1] = remainder / 1000;

		if (limit == unitMinutes) {
			parts[2] = wholeDuration / 60000;
			return parts;
		}

		remainder = wholeDuration % 3600000;
		// and now reference the whole parts that are not minutes.
		wholeDuration = wholeDuration - remainder;
		parts[2] = remainder / 60000;

		if (limit == unitHours) {
			parts[3] = wholeDuration / 3600000;
			return parts;
		}

		remainder = wholeDuration % 86400000;
		parts[3] = remainder / 3600000;

		wholeDuration = wholeDuration - remainder;
		parts[4] = wholeDuration / 86400000;

		return parts;
	}
	
	/**
	 * Split a duration by the addressable flags:  First field in the 
	 * array is the milliseconds field.  The second, third, and fourth fields
	 * are the seconds, minutes and hours.  
	 * If the limit is above hours then the fifth field is the `days' field.
	 * Before splitting that duration, round it up to the granularity.
	 * 
	 * @param duration How many milliseconds, perhaps from Date#getTime()
	 * @param granularity 1, 2, 3 or 4 for seconds, minutes, hours or days
	 * @param limit Which flag represents the largest unit of interest?
	 * @return array of the parts, addressed by
	 * 0, 1, 2, 3 or 4, for milliseconds, second, minute, hour, day, respectively.
	 */
	public static long[] splitDurationRounded(
			long duration,
			int granularity,
			int limit) {
		
		// A granularity outside 1 to 4 leaves factor 1, so nothing is rounded.
		int factor = 1; // # milliseconds
		
		switch (granularity) {
		case 1:
			factor = 1000;
			break;      // 1000 ms per seconds
		case 2:
			factor = 60000;
			break;      // 60 * 1000 milliseconds per minute
		case 3:
			factor = 3600000;
			break;      // 60 * 60 * 1000 milliseconds per hour
		case 4:
			factor = 86400000;
			break;      // 24 * 60 * 60 * 1000 milliseconds per day
		}

		// Only a positive remainder rounds up: 61001 ms becomes 62000 with granularity 1 and
		// 120000 with granularity 2. Exact multiples and negative durations pass unchanged.
		long remainder = duration % factor;
		long durationRounded = remainder > 0 
				? duration - remainder + factor
				: duration;
		
		return splitDuration(durationRounded, limit);
		
	}
	
	// unit flags for splitDuration() method
	public static int unitMillis = 0;
	public static int unitSeconds = 1;
	public static int unitMinutes = 2;
	public static int unitHours = 3;
	

	/**
	 * Integer.parseInt rejects null with NumberFormatException, so null returns fallback here.
	 * Surrounding whitespace and values outside int range also give fallback.
	 */
	public static int parseIntOr(String argument, int fallback) {
		try {
			fallback = Integer.parseInt(argument);
		} catch(NumberFormatException ignored) {
			/* Ignore */
		}
		return fallback;
	}

}
