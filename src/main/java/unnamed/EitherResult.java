/*
 * Holds either a ValidationResult or an AlbumsLoadError, chosen by the constructor used; isRight
 * checks only the error field, so a null error reads as left.
 */
package unnamed;

public class EitherResult {

    public final ValidationResult left;

    public final AlbumsLoadError right;

    public EitherResult(ValidationResult value) {
        this.left = value;
        this.right = null;
    }

    public EitherResult(AlbumsLoadError error) {
        this.left = null;
        this.right = error;
    }

    public ValidationResult getLeft() {
        return this.left;
    }

    public AlbumsLoadError getRight() {
        return this.right;
    }

    public boolean isRight() {
        return this.right != null;
    }
}
