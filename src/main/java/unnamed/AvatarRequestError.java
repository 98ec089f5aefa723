package unnamed;

/**
 * Why setting the avatar failed, taken from the failed result.
 */
public final class AvatarRequestError {

    public final SetAvatarResult result;

    public AvatarRequestError(SetAvatarResult result) {
        this.result = result;
    }

    public static AvatarRequestError from(SetAvatarResult result) {
        return new AvatarRequestError(result);
    }
}
