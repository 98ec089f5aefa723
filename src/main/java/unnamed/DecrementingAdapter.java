package unnamed;

public class DecrementingAdapter extends c4 {

	public DecrementingAdapter(d4 adapterConfig) {
		super(adapterConfig);
	}

	@Override public void a(j4 variable) {
		super.a(variable);
		// This runs after the superclass handler, so k ends one below whatever super.a left.
		variable.k--;
	}
}
