package unnamed;

public class RedEyeEffect implements Dispatchable {
	public final float[] values;
	public final float[] weights;

	public RedEyeEffect(float[] weights, float... values) {
		this.values = values;
		this.weights = weights;
	}

	@Override
	public void dispatch(BitmapEditor editor) {
		GlFilter filter = editor.getFilter();
		if (!(filter instanceof ParamFilter)) {
			filter = FilterType.RED_EYE.createFilter();
			editor.setFilter(filter);
		}

		ParamFilter pf = (ParamFilter) filter;
		pf.setValues(weights);
		FilterType.RED_EYE.applyParams(filter, values);

		editor.commit();
	}
}
