/*
 * Wraps an integer code together with an optional label. Equality and the hash code use only the
 * code, so two statuses with different labels are equal. The isCode helpers compare against
 * freshly built instances, which amounts to checking the code. toString gives, for example, "value
 * 3".
 */
package unnamed;

import androidx.annotation.Nullable;

import java.util.Locale;

public final class DriveStatus {

	public int type;
	public String label;

	
	public DriveStatus(int type) {
		this.type = type;
	}

	public static DriveStatus ofCode2() {
		return new DriveStatus(2);
	}

	public static DriveStatus ofCode3() {
		return new DriveStatus(3);
	}

	public static DriveStatus ofCode1() {
		return new DriveStatus(1);
	}

	public String getLabel() {
		return label;
	}

	public boolean isCode3() {
		return this.equals(ofCode3());
	}

	public boolean isCode1() {
		return this.equals(ofCode1());
	}

	@Override
	public boolean equals(@Nullable Object obj) {
		if (!(obj instanceof DriveStatus)) {
			return false;
		}
		return this.type == ((DriveStatus) obj).type;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	@Override
	public int hashCode() {
		return NullSafe.hashAll(this.type);
	}

	@Override
	public String toString() {
		return String.format(Locale.US, "value %d", type);
	}
}
