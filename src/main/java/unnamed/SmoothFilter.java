/*
 * Configures a LutFilter with the R.drawable.lut_smooth_5_5_128 drawable resource, nothing more.
 */
package unnamed;

import com.brirotix.R;

public class SmoothFilter extends LutFilter {
    public SmoothFilter() {
        super(R.drawable.lut_smooth_5_5_128);
    }
}
