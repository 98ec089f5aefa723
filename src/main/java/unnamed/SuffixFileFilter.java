package unnamed;

import java.io.File;
import java.io.Serializable;

/**
 * Filters files based on the extension.
 * 此过滤器将检查文件名结尾的文本.
 * This filter selects files that have a specified file extension.
 * The filter can perform either case-sensitive or case-insensitive matching.
 */

public class SuffixFileFilter extends AbstractFileFilter implements Serializable {

	/**
	 * Serialized filters need this value unchanged; altering the serialized fields calls for a new
	 * value.
	 */
	private static final long serialVersionUID = -3389157631240246157L;

	public final String[] suffixes;
	public final CaseSensitivity caseSensitivity;

	/**
	 * Constructs a new Suffix file filter for an array of extensions.
	 * @param suffixes the suffixes to allow, must not be null
	 * @throws IllegalArgumentException
	 *             if the suffix array is null
	 */
	public SuffixFileFilter(final String[] suffixes) {
		this(suffixes, CaseSensitivity.SENSITIVE);
	}

	/**
	 * Constructs a new Suffix file filter for an array of extensions specifying case.
	 * @param suffixes the suffixes to allow, must not be null
	 * @param caseSensitivity how to handle case sensitivity, null means case-sensitive
	 * @throws IllegalArgumentException
	 *             if the suffix array is null
	 */
	public SuffixFileFilter(final String[] suffixes, final CaseSensitivity caseSensitivity) {
		if (suffixes == null) {
			throw new IllegalArgumentException("The array of suffixes must not be null");
		}
		// Copied so later changes to the caller's array do not alter the filter.
		this.suffixes = new String[suffixes.length];
		System.arraycopy(suffixes, 0, this.suffixes, 0, suffixes.length);
		this.caseSensitivity = caseSensitivity == null ? CaseSensitivity.SENSITIVE : caseSensitivity;
	}

	/**
	 * Checks to see if the filename ends with the suffix.
	 * @param file  the File to check
	 * @return true if the filename ends with one of our suffixes
	 */
	@Override
	public boolean accept(final File file) {
		// Only the last name element is matched, so directory names earlier in the path play no
		// part.
		final String name = file.getName();
		// With an empty suffix array no file matches.
		for (final String suffix : this.suffixes) {
			if (this.caseSensitivity.endsWith(name, suffix)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Checks to see if the filename ends with the suffix.
	 * @param file  the File directory
	 * @param filename  the filename
	 * @return true if the filename ends with one of our suffixes
	 */
	@Override
	public boolean accept(final File file, final String filename) {
		for (final String suffix : this.suffixes) {
			if (this.caseSensitivity.endsWith(filename, suffix)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Provide a String representation of this file filter.
	 * @return a String representation
	 */
	@Override
	public String toString() {
		// Example: suffixes {".jpg", ".png"} give the parent string followed by "(.jpg,.png)".
		final StringBuilder buffer = new StringBuilder();
		buffer.append(super.toString());
		buffer.append("(");
		if (suffixes != null) {
			for (int i = 0; i < suffixes.length; i++) {
				if (i > 0) {
					buffer.append(",");
				}
				buffer.append(suffixes[i]);
			}
		}
		buffer.append(")");
		return buffer.toString();
	}

}
