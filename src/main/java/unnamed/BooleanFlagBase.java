/*
 * Abstract base holding one public, mutable boolean set by the constructor.
 */
package unnamed;

public abstract class BooleanFlagBase {

    public boolean flag;

    public BooleanFlagBase(boolean flag) {
        this.flag = flag;
    }
}
