/*
 * TypeDescriptor that also reports the class of the view it describes through getViewClass.
 */
package unnamed;

public interface ViewTypeProvider extends TypeDescriptor {

    Class<?> getViewClass();

}
