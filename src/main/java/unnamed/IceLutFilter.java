package unnamed;

import com.brirotix.R;

/**
 * LutFilter configured with the lut_ice drawable resource.
 */
public class IceLutFilter extends LutFilter {

    public IceLutFilter() {
        super(R.drawable.lut_ice);
    }
}
