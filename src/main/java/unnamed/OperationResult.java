package unnamed;

import java.util.Objects;

/**
 * How an operation ended: successful or not, with the data it produced or the code of the error
 * that stopped it. Results compare by value, so a screen can check what a task posted with
 * equals(OperationResult.succeeded()). A task may fill in a result it handed out earlier through
 * set.
 */
public final class OperationResult<T> {

    public boolean successful;
    public T data;
    public Enum<?> error;

    public OperationResult(boolean successful, T data, Enum<?> error) {
        this.successful = successful;
        this.data = data;
        this.error = error;
    }

    public static <T> OperationResult<T> succeeded() {
        return new OperationResult<>(true, null, null);
    }

    public static <T> OperationResult<T> failed() {
        return new OperationResult<>(false, null, null);
    }

    public void set(OperationResult<T> other) {
        successful = other.successful;
        data = other.data;
        error = other.error;
    }

    public boolean isSuccessful() {
        return successful;
    }

    public T getData() {
        return data;
    }

    public Enum<?> getError() {
        return error;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof OperationResult)) {
            return false;
        }
        OperationResult<?> other = (OperationResult<?>) o;
        return successful == other.successful && Objects.equals(data, other.data)
                && Objects.equals(error, other.error);
    }

    @Override
    public int hashCode() {
        return Objects.hash(successful, data, error);
    }
}
