/*
 * Gives a stack-trace location and a way to copy the object.
 */
package unnamed;

public interface Traceable {

    StackTraceElement getStackTraceElement();

    Traceable copy();

}
