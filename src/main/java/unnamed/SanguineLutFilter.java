/*
 * A LutFilter built from the lut_sanguine_5_5_128 drawable, with nothing else added.
 */
package unnamed;

import com.brirotix.R;

public class SanguineLutFilter extends LutFilter {
    public SanguineLutFilter() {
        super(R.drawable.lut_sanguine_5_5_128);
    }
}
