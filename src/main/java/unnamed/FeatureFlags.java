/*
 * Settings object with id 61 that exposes five bit flags as boolean getters. The constructor sets
 * OPTION_16 and OPTION_08 together (mask 24), so those two start out true.
 */
package unnamed;

public final class FeatureFlags extends BaseSettings {

	public static final int OPTION_32 = (1 << 5);
	public static final int OPTION_16 = (1 << 4);
	public static final int OPTION_08 = (1 << 3);
	public static final int OPTION_04 = (1 << 2);
	public static final int OPTION_01 = 1;

	public FeatureFlags() {
		setFlag(OPTION_16 | OPTION_08, true);
	}

	@Override
	public int getSettingsId() {
		return 61;
	}

	public boolean hasOption16() {
		return this.hasFlag(OPTION_16);
	}

	public boolean hasOption8() {
		return this.hasFlag(OPTION_08);
	}

	public boolean hasOption32() {
		return this.hasFlag(OPTION_32);
	}

	public boolean hasOption1() {
		return this.hasFlag(OPTION_01);
	}

	public boolean hasOption4() {
		return hasFlag(OPTION_04);
	}
}
