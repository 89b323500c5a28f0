/*
 * Breaks booth label text into lines that fit a booth's width and height, measuring each character
 * with a caller-supplied width array indexed like the text. Lines are added until the text runs
 * out or the remaining height cannot hold another line.
 */
package com.syrivel.android.core.map.view;

import java.util.ArrayList;
import java.util.Collection;

public class TextSplitter {

	private static final int MAX_BOOTH_TEXT_LENGTH = 200;

	public static Collection<String> split(String text, float boothWidth,
			float boothHeight, int singleLineHeight, float[] charWidths) {
		Collection<String> stringArray = new ArrayList<String>();

		int fromIndex = 0;

		String line = text;

		int textLength = text.length();

		// Max 200 characters
		if (textLength > MAX_BOOTH_TEXT_LENGTH) {
			text = text.substring(0, MAX_BOOTH_TEXT_LENGTH);
			textLength = text.length();
		}

		// Each pass uses up one line height; e.g. height 50 with line height 20 gives at most two
		// lines (50, then 30; at 10 the loop stops).
		while (fromIndex < textLength && boothHeight >= singleLineHeight + 1) {
			fromIndex = indexOfFirstWord(text, fromIndex, textLength);

			// On the last line, cut at the overflowing character instead of the last space
			boolean singleLine;
			if (boothHeight < (singleLineHeight * 2) + 1) {
				singleLine = true;
			} else {
				singleLine = false;
			}

			int maxValueFromIndex = fromIndex;
			float occupiedWidth = 0;
			for (int currentIndex = fromIndex; currentIndex < textLength; currentIndex++) {
				char c = text.charAt(currentIndex);

				if (c == ' ') {
					maxValueFromIndex = currentIndex;
				}

				occupiedWidth += charWidths[currentIndex];

				if (occupiedWidth > boothWidth) {
					// We have exceeded the width, time to exit
					if (maxValueFromIndex > fromIndex && !singleLine) {
						// A line that breaks at a space leaves the next pass starting on that
						// space, which indexOfFirstWord then skips.
						line = text.substring(fromIndex, maxValueFromIndex);
						fromIndex = maxValueFromIndex;
					} else {
						line = text.substring(fromIndex, currentIndex);
						fromIndex = currentIndex;
					}
					break;
				}
			}

			// Reached only when the scan hit the end of the text without overflowing, so the rest
			// fits on this line.
			if (occupiedWidth <= boothWidth) {
				line = text.substring(fromIndex, textLength);
				fromIndex = textLength;
			}

			stringArray.add(line);

			boothHeight -= singleLineHeight;
		}

		return stringArray;
	}

	/**
	 * Skips spaces from the given index; if only spaces remain it returns toIndex, and the caller
	 * then adds an empty line. The caller must pass from below the text length.
	 */
	private static int indexOfFirstWord(String text, int from, int toIndex) {
		while (text.charAt(from) == ' ' && ++from < toIndex) {
			;
		}
		return from;
	}

}
