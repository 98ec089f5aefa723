/*
 * Holds ten int slots with a bitmask of which ones were set. c, d, e and f read fixed slots and
 * return a fallback when that slot's bit is clear. h copies only the set slots of another instance
 * over this one, and i writes one slot and marks it.
 */
package unnamed;

import java.util.Arrays;

public final class Http2Settings {

	// bit i of a marks b[i] as set
	public final int[] b;
	public int a;

	public Http2Settings() {
		b = new int[10];
	}

	/**
	 * Clears both the mask and every value, so unset slots read as 0 through b(index).
	 */
	public void a() {
		a = 0;
		Arrays.fill(b, 0);
	}

	public int b(int index) {
		return b[index];
	}

	public int c() {
		return (a & 2) != 0 ? b[1] : -1;
	}

	public int e(int def) {
		return (a & 0x10) != 0 ? b[4] : def;
	}

	public int f(int def) {
		return (a & 0x20) != 0 ? b[5] : def;
	}

	public int d() {
		return (a & 0x80) != 0 ? b[7] : 0xffff;
	}

	public boolean g(int index) {
		return (a & (1 << index)) != 0;
	}

	public void h(Http2Settings other) {
		for (int i = 0; i < 10; i++) {
			if (other.g(i)) {
				i(i, other.b(i));
			}
		}
	}

	/**
	 * An index outside 0–9 is ignored and this is returned unchanged, so chained calls keep going.
	 */
	public Http2Settings i(int index, int value) {
		if (index < 0 || index >= this.b.length) {
			return this;
		}

		a |= (1 << index);
		this.b[index] = value;
		return this;
	}

	/**
	 * Counts the set bits, which is the number of distinct slots written since the last reset.
	 */
	public int j() {
		return Integer.bitCount(a);
	}
}
