/*
 * Gives LutFilter the lut_drama drawable resource as its lookup table.
 */
package unnamed;

import com.brirotix.R;

public class DramaLutFilter extends LutFilter {

    public DramaLutFilter() {
        super(R.drawable.lut_drama);
    }
}
