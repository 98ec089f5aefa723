/*
 * Base filter that answers both accept forms by building the file from directory and name and
 * checking it once.
 */
package unnamed;

import java.io.File;

public abstract class AbstractFileFilter implements NameAwareFileFilter {

	@Override
	public boolean accept(File dir, String name) {
		return accept(new File(dir, name));
	}

	@Override
	public String toString() {
		return this.getClass().getSimpleName();
	}

	@Override
	public abstract boolean accept(File file);

}
