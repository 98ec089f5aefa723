/*
 * A LutFilter that passes one fixed drawable resource to the LutFilter constructor.
 */
package unnamed;

import com.brirotix.R;

public class SubtleLutFilter extends LutFilter {

    public SubtleLutFilter() {
        super(R.drawable.lut_subtle_5_5_128);
    }
}
