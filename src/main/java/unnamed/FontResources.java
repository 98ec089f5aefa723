/*
 * Integer resource ids for bundled fonts, one constant per font.
 */
package unnamed;

final public class FontResources {

	public static final int angelina_regular  = 2131296256;
	public static final int bree_light        = 2131296257;
	public static final int bree_regular      = 2131296258;
	public static final int bree_thin         = 2131296259;
	public static final int league_gothic;
	public static final int roboto_bold       = 2131296261;
	public static final int roboto_condensed_light    = 2131296262;
	public static final int roboto_condensed_regular  = 2131296263;
	public static final int roboto_light      = 2131296264;
	public static final int roboto_medium     = 2131296265;
	public static final int roboto_regular    = 2131296266;
	public static final int roboto_thin       = 2131296267;
	public static final int ubuntu_light      = 2131296268;
	public static final int ubuntu_regular    = 2131296269;

	static {
		// Because this value is assigned in a static block, it is not a compile-time constant, so
		// other classes read it at run time instead of inlining it.
		league_gothic = 2131296260;
	}

}
