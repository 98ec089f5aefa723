package unnamed;

import com.brirotix.R;

public class NirvanaLutFilter extends LutFilter {
    /**
     * Passes the lut_nirvana drawable resource to the LutFilter constructor.
     */
    public NirvanaLutFilter() {
        super(R.drawable.lut_nirvana);
    }
}
