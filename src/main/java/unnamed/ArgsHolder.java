/*
 * Binds BaseHolder to ExifSubIfdDirectory, handing each entry unchanged to the superclass
 * constructor.
 */
package unnamed;

public class ArgsHolder extends BaseHolder<ExifSubIfdDirectory> {

	public ArgsHolder(ExifSubIfdDirectory entry) {
		super(entry);
	}
	
}
