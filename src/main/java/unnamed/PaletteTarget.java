/*
 * Holds one palette target: min, target and max values for saturation and for lightness, plus
 * weights for saturation, lightness and population. A new instance starts with the range 0 to 1
 * centred on 0.5 and weights of 0.52 for saturation and 0.24 for each of the other two. The static
 * block builds six presets by overwriting parts of those ranges, pairing light, normal or dark
 * lightness with muted or vibrant saturation. normalizeWeights rescales the positive weights so
 * they sum to 1.
 */
package unnamed;

/**
 * Цель для генерации палитры.
 */
public final class PaletteTarget {
	public static final PaletteTarget LIGHT_VIBRANT;

	public static final PaletteTarget VIBRANT;

	public static final PaletteTarget DARK_VIBRANT;

	public static final PaletteTarget LIGHT_MUTED;

	public static final PaletteTarget MUTED;

	public static final PaletteTarget DARK_MUTED;

	public float getSaturationWeight() {
		return weights[INDEX_WEIGHT_SAT];
	}

	public float getLightnessMax() {
		return lightnessTargets[INDEX_MAX];
	}

	public float getSaturationMax() {
		return saturationTargets[INDEX_MAX];
	}

	public float getLightnessMin() {
		return lightnessTargets[INDEX_MIN];
	}

	public float getSaturationMin() {
		return saturationTargets[INDEX_MIN];
	}

	public float getLightnessWeight() {
		return weights[INDEX_WEIGHT_LUMA];
	}

	public float getPopulationWeight() {
		return weights[INDEX_WEIGHT_POP];
	}

	public float getLightnessTarget() {
		return lightnessTargets[INDEX_TARGET];
	}

	public float getSaturationTarget() {
		return saturationTargets[INDEX_TARGET];
	}

	public boolean isEnabled() {
		return enabled;
	}

	/**
	 * Only positive weights are counted and changed; zero or negative ones stay as they are. The
	 * defaults already sum to 1 and stay unchanged. Weights of 1, 1 and 2 become 0.25, 0.25 and
	 * 0.5. If no weight is positive the sum stays 0 and nothing is divided.
	 */
	public void normalizeWeights() {
		float sum = 0;
		for (final float weight : weights) {
			if (weight > 0) {
				sum += weight;
			}
		}
		if (sum != 0) {
			for (int i = 0,
			          count = weights.length;
				     i < count; i++) {
				if (weights[i] > 0) {
					weights[i] /= sum;
				}
			}
		}
	}

	/**
	 * Needs an array of at least three slots, in the order min, target, max.
	 */
	public static void setTargetDefaultValues(
			final float[] values) {
		values[INDEX_MIN] = MIN_DEFAULT;
		values[INDEX_TARGET] = TARGET_DEFAULT;
		values[INDEX_MAX] = MAX_DEFAULT;
	}

	/**
	 * Default Weights.
	 */
	public final void setDefaultWeights() {
		weights[INDEX_WEIGHT_LUMA] = WEIGHT_LUMA;
		weights[INDEX_WEIGHT_POP] = WEIGHT_POW;
		weights[INDEX_WEIGHT_SAT] = WEIGHT_SAT;
	}

	public PaletteTarget() {
		// Setup target default values
		setTargetDefaultValues(saturationTargets);
		setTargetDefaultValues(lightnessTargets);
		// Setup default weights
		setDefaultWeights();
	}

	private static final float WEIGHT_LUMA = 0.24f;

	private static final float WEIGHT_POW = 0.24f;

	private static final float WEIGHT_SAT = 0.52f;

	/**
	 * Slots of each target array: min at 0, target at 1, max at 2.
	 */
	private static final int INDEX_MIN = 0;

	private static final int INDEX_TARGET = 1;

	private static final int INDEX_MAX = 2;

	/**
	 * Slots of weights: population at 0, saturation at 1, lightness at 2.
	 */
	private static final int INDEX_WEIGHT_POP = 0;

	private static final int INDEX_WEIGHT_SAT = 1;

	private static final int INDEX_WEIGHT_LUMA = 2;

	public boolean enabled = true;

	public final float[] weights = new float[3];

	public final float[] lightnessTargets
			= new float[3];

	public final float[] saturationTargets
			= new float[3];

	private static final float MIN_DEFAULT = 0.0f;

	private static final float MAX_DEFAULT = 1.0f;

	private static final float TARGET_DEFAULT = 0.5f;

	/**
	 * Min stays at its default of 0, so the dark range is 0 to 0.45 around 0.26.
	 */
	public static void setDarkLightnessTargets(
			final PaletteTarget target) {
		target.lightnessTargets[INDEX_TARGET]
				= 0.26f;
		target.lightnessTargets[INDEX_MAX]
				= 0.45f;
	}

	/**
	 * Max stays at its default of 1, so the light range is 0.55 to 1 around 0.74.
	 */
	public static void setLightLightnessTargets(
			final PaletteTarget target) {
		target.lightnessTargets[INDEX_MIN]
				= 0.55f;
		target.lightnessTargets[INDEX_TARGET]
				= 0.74f;
	}

	/**
	 * Min stays at 0, so the muted saturation is 0 to 0.4 around 0.3.
	 */
	public static void setMutedSaturationTargets(
			final PaletteTarget target) {
		target.saturationTargets[INDEX_TARGET]
				= 0.3f;
		target.saturationTargets[INDEX_MAX] = 0.4f;
	}

	public static void setNormalLightnessTargets(
			final PaletteTarget target) {
		target.lightnessTargets[INDEX_MIN]
				= 0.3f;
		target.lightnessTargets[INDEX_TARGET]
				= 0.5f;
		target.lightnessTargets[INDEX_MAX]
				= 0.7f;
	}

	/**
	 * Max stays at 1, so the vibrant saturation runs from 0.35 to 1, with the target at the top.
	 */
	public static void setVibrantSaturationTargets(
			final PaletteTarget target) {
		target.saturationTargets[INDEX_MIN]
				= 0.35f;
		target.saturationTargets[INDEX_TARGET]
				= 1.0f;
	}

	static {
		// Setup light muted
		LIGHT_MUTED = new PaletteTarget();
		// Each preset starts from the defaults. The lightness setter and the saturation setter
		// each write only their own array, so the order of the two calls does not matter.
		setLightLightnessTargets(PaletteTarget.LIGHT_MUTED);
		setMutedSaturationTargets(PaletteTarget.LIGHT_MUTED);

		// Setup muted
		MUTED = new PaletteTarget();
		setNormalLightnessTargets(PaletteTarget.MUTED);
		setMutedSaturationTargets(PaletteTarget.MUTED);

		// Setup dark muted
		DARK_MUTED = new PaletteTarget();
		setDarkLightnessTargets(PaletteTarget.DARK_MUTED);
		setMutedSaturationTargets(PaletteTarget.DARK_MUTED);

		// Setup light vibrant
		LIGHT_VIBRANT = new PaletteTarget();
		setLightLightnessTargets(PaletteTarget.LIGHT_VIBRANT);
		setVibrantSaturationTargets(PaletteTarget.LIGHT_VIBRANT);

		// Setup vibrant
		VIBRANT = new PaletteTarget();
		setNormalLightnessTargets(PaletteTarget.VIBRANT);
		setVibrantSaturationTargets(PaletteTarget.VIBRANT);

		// Setup dark vibrant
		DARK_VIBRANT = new PaletteTarget();
		setDarkLightnessTargets(PaletteTarget.DARK_VIBRANT);
		setVibrantSaturationTargets(PaletteTarget.DARK_VIBRANT);
	}
}
