/*
 * Configures a LutFilter with the R.drawable.lut_calm drawable resource, nothing more.
 */
package unnamed;

import com.brirotix.R;

public class CalmFilter extends LutFilter {
    public CalmFilter() {
        super(R.drawable.lut_calm);
    }
}
