/*
 * A lookup-table filter whose table comes from one fixed drawable resource passed to the base
 * constructor.
 */
package unnamed;

import com.brirotix.R;

public class NoGreenLutFilter extends LutFilter {
public NoGreenLutFilter() {
super(R.drawable.lut_nogreen_5_5_128);
}
}
