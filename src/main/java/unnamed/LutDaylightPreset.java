/*
 * Fixed LutFilter preset built from one bundled lookup-table drawable.
 */
package unnamed;

import com.brirotix.R;

public class LutDaylightPreset extends LutFilter {

    public LutDaylightPreset() {
        super(R.drawable.lut_daylight );
    }
}
