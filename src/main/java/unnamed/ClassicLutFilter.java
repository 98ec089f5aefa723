/*
 * A LutFilter that passes one fixed drawable resource to the LutFilter constructor.
 */
package unnamed;

import com.brirotix.R;

public class ClassicLutFilter extends LutFilter {

    public ClassicLutFilter() {
        super(R.drawable.lut_classic_5_5_128);
    }
}
