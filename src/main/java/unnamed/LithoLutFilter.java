/*
 * A LutFilter fixed to the lut_litho_5_5_128 drawable lookup table.
 */
package unnamed;

import com.brirotix.R;

public class LithoLutFilter extends LutFilter {
    public LithoLutFilter(){
        super(R.drawable.lut_litho_5_5_128);
    }
}
