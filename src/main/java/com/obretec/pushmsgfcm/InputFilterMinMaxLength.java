/*
 * Limits the length of the edited text to the range between two bounds, which may be given in
 * either order. An edit is kept if the resulting text stays in range, or if it is still below the
 * minimum but longer than before.
 */
package com.obretec.pushmsgfcm;

import android.text.InputFilter;
import android.text.Spanned;

public class InputFilterMinMaxLength implements InputFilter {
	private int min, max;

	public InputFilterMinMaxLength(int min, int max) {
		this.min = min;
		this.max = max;
	}

	public InputFilterMinMaxLength(String min, String max) {
		this.min = Integer.parseInt(min);
		this.max = Integer.parseInt(max);
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {
		try {
			String newVal = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length());
			int input = newVal.length();
			// With min 3 and max 10, a first character typed into an empty field gives length 1
			// and is kept because the text grew. An 11th character returns "", so it is dropped.
			if ((isInRange(min, max, input)) || (input < Math.min(min, max) && input > dest.length())) {
				return null;
			}
		} catch (NumberFormatException nfe) {
		}
		return "";
	}

	private boolean isInRange(int a, int b, int c) {
		// This works whichever bound is larger: (3, 10, 5) and (10, 3, 5) both return true.
		return b > a ? c >= a && c <= b : c >= b && c <= a;
	}

}
