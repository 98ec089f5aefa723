/*
 * Declares a LUT filter whose lookup table is the drawable passed to LutFilter.
 */
package unnamed;

import com.brirotix.R;

public class Pola669Filter extends LutFilter {

    public Pola669Filter() {
        super(R.drawable.lut_pola669_5_5_128);
    }
}
