/*
 * Fixed LutFilter preset built from one bundled lookup-table drawable.
 */
package unnamed;

import com.brirotix.R;

public class LutTerrablues55Preset extends LutFilter {
    public LutTerrablues55Preset(){
        super(R.drawable.lut_terrablues_5_5_128);
    }
}
