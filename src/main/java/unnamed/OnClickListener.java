package unnamed;

/**
 * Told that the user tapped something, with what the tap concerns, such as the activity an in-app
 * notification was shown in.
 */
public interface OnClickListener<T> {
    void onClick(T target);
}
