/*
 * Filter whose lookup table is a fixed drawable resource handed to LutFilter.
 */
package unnamed;

import com.brirotix.R;

public class TealLutFilter extends LutFilter {
    public TealLutFilter() {
        super(R.drawable.lut_teal_5_5_128);
    }
}
