/*
 * Small status value: type 1 is pending, 2 is error and 3 is success, with optional data. Two
 * states are equal when their types match; data plays no part in equals, hashCode or toString.
 * Errors have no factory and are built with the constructor and type 2.
 */
package unnamed;

import java.util.Locale;

public final class ResultState {
    public int type;
    public ErrorType data;

    public ResultState(int type) {
        this(type, null);
    }

    public ResultState(int type, ErrorType data) {
        this.type = type;
        this.data = data;
    }

    public static ResultState success(ErrorType data) {
        return new ResultState(3, data);
    }

    public static ResultState pending() {
        return new ResultState(1);
    }

    public ErrorType getData() {
        return data;
    }

    public boolean isSuccess() {
        return type == 3;
    }

    public boolean isError() {
        return type == 2;
    }

    public boolean isPending() {
        return type == 1;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ResultState)) {
            return false;
        } else {
            int otherType = ((ResultState) obj).type;
            return this.type == otherType;
        }
    }

    @Override
    public int hashCode() {
        return NullSafe.hashAll(this.type);
    }

    @Override
    public String toString() {
        return String.format(Locale.US, "value %d", this.type);
    }
}
