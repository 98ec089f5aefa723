/*
 * Filter that applies the cool look-up table image to its LutFilter parent.
 */
package unnamed;

import com.brirotix.R;

public class CoolLutFilter extends LutFilter {
    public CoolLutFilter() {
        super(R.drawable.lut_cool);
    }
}
