/*
 * After the inherited a(variable) step, lowers the variable's k field by one.
 */
package unnamed;

public class DecrementingAdapter extends c4 {

	public DecrementingAdapter(d4 adapterConfig) {
		super(adapterConfig);
	}

	@Override public void a(SolverVariable variable) {
		super.a(variable);
		variable.k--;
	}
}
