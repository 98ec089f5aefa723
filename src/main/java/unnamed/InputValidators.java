/*
 * Regex input checks: names and letter strings allow only one or more Unicode letters, hyphens,
 * spaces, apostrophes, backticks and dots; passwords need a digit and a length
 * LongComparator.isInRange accepts for 6 and 30.
 */
package unnamed;

import android.util.Patterns;

public class InputValidators {

	public static boolean isValidEmail(String string) {
		return Patterns.EMAIL_ADDRESS.matcher(string).matches();
	}

	public static boolean isValidName(String name) {
		String reg = "^[\\p{L}\\- '`.]+$";
		return name.matches(reg);
	}

	public static boolean isValidLetters(String number) {
		String reg = "^[\\p{L}\\- '`.]+$";
		return number.matches(reg);
	}

	public static boolean isValidPassword(String password) {
		return LongComparator.isInRange(password.length(), 6, 30) && password.matches("^.*\\d.*$");
	}

}
