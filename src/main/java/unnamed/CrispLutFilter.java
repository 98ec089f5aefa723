/*
 * A LutFilter that passes the crisp lookup-table drawable to its superclass.
 */
package unnamed;

import com.brirotix.R;

public class CrispLutFilter extends LutFilter {

    public CrispLutFilter() {
        super(R.drawable.lut_crisp_5_5_128);
    }
}
