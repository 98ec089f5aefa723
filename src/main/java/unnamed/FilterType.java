/*
 * Each constant holds one of two kinds of source for its filter. One kind is shader sources with
 * ordered uniform names, their starting values and the ranges the user may change; the other is a
 * LUT filter class. createFilter builds the matching GL filter, and applyParams overwrites the
 * leading starting values with the user's values. FilterChangedEvent seeds those values from each
 * parameter's default. FilterOperation replays them, using getFilterClass to decide whether the
 * editor's current filter is kept. A type with fewer parameters than uniform values keeps the rest
 * at their starting values, and LUT types have no parameters at all.
 */
package unnamed;

import android.content.Context;

import com.brirotix.util.text.Text;

import java.util.Locale;

import jp.co.cyberagent.android.gpuimage.filter.GPUImage3x3TextureSamplingFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageCGAColorspaceFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageColorInvertFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageCrosshatchFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFalseColorFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGammaFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHazeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHighlightShadowFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageKuwaharaFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImagePosterizeFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageRGBFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageToonFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageWhiteBalanceFilter;

/**
 * The image editor's filters: the effects (lookup tables and colour looks), the adjustments, and
 * the blur, sharpen, vignette and red-eye tools. Each makes its GL filter and sets that filter's
 * values; the user's values are the first uniforms, in the order of getParameters.
 */
public enum FilterType {
    /**
     * The pass-through fragment shader with no uniforms and no parameters, so applyParams copies
     * nothing.
     */
    NONE(Shaders.VERTEX, GPUImageFilter.NO_FILTER_FRAGMENT_SHADER, new String[0], new float[0]),

    /**
     * Colour looks, whose six numbers follow the look constructor: saturation, contrast,
     * brightness, then the red, green and blue tint. A saturation of 0, as in FIFTY_SHADES and
     * SEPIA, turns the image grey before the tint is applied, and a tint of 1, 1, 1 changes no
     * channel.
     */
    BOLD(1.4f, 1.3f, 0f, 1f, 1f, 1f),
    BROWNS(0.5f, 1.1f, 0f, 1.1f, 0.9f, 0.7f),
    DESERT(0.8f, 1f, 0.05f, 1.1f, 1f, 0.8f),
    DIM(1f, 1f, -0.15f, 1f, 1f, 1f),
    FADE(0.8f, 0.7f, 0.1f, 1f, 1f, 1f),
    FIFTY_SHADES(0f, 1.1f, 0f, 1f, 1f, 1f),
    FOSSIL(0.3f, 1f, 0f, 1.05f, 1f, 0.85f),
    HIGH_CONTRAST(1f, 1.6f, 0f, 1f, 1f, 1f),
    INTENSE(1.7f, 1.1f, 0f, 1f, 1f, 1f),
    K2(1f, 1.2f, 0f, 0.9f, 1f, 1.1f),
    LOMO(1.3f, 1.3f, -0.05f, 1f, 1.05f, 0.95f),
    MELLOW(0.9f, 0.85f, 0.03f, 1.05f, 1f, 0.95f),
    MERCURY(0.2f, 1.1f, 0f, 0.9f, 0.95f, 1.1f),
    METALIC(0f, 1.4f, 0f, 0.95f, 1f, 1.08f),
    PARTY(1.6f, 1.1f, 0f, 1.1f, 0.9f, 1.1f),
    PURPLE_RAIN(1f, 1f, 0f, 1.1f, 0.8f, 1.2f),
    SEPIA(0f, 1f, 0f, 1.2f, 1f, 0.8f),
    SUNNY(1.1f, 1f, 0.08f, 1.1f, 1.05f, 0.9f),
    VELVET(1.2f, 1f, 0f, 1.1f, 0.9f, 0.95f),
    VINTAGE(0.6f, 0.9f, 0f, 1.1f, 1f, 0.8f),
    WOOD(0.7f, 1f, 0f, 1.15f, 0.95f, 0.75f),

    /**
     * Fixed effects without uniforms, so there is nothing for the user to set.
     */
    GRAYSCALE(Shaders.VERTEX, GPUImageGrayscaleFilter.GRAYSCALE_FRAGMENT_SHADER, new String[0], new float[0]),
    COLOR_INVERT(Shaders.VERTEX, GPUImageColorInvertFilter.COLOR_INVERT_FRAGMENT_SHADER, new String[0], new float[0]),
    CGA_COLORSPACE(Shaders.VERTEX, GPUImageCGAColorspaceFilter.CGACOLORSPACE_FRAGMENT_SHADER, new String[0], new float[0]),
    /**
     * Only the first uniform has a parameter, so the user changes the hatch spacing while the line
     * width keeps its starting value. The same holds for the later uniforms of FALSE_COLOR, HAZE
     * and both toon types.
     */
    CROSSHATCH(Shaders.VERTEX, GPUImageCrosshatchFilter.CROSSHATCH_FRAGMENT_SHADER,
            new String[]{"crossHatchSpacing", "lineWidth"}, new float[]{0.03f, 0.003f},
            new FilterParameter(0.01f, 0.06f, 0.03f)),
    /**
     * Three names carry seven starting values. That count fits one float for the intensity and
     * three for each colour, so one name can cover several consecutive values.
     */
    FALSE_COLOR(Shaders.VERTEX, GPUImageFalseColorFilter.FALSECOLOR_FRAGMENT_SHADER,
            new String[]{"intensity", "firstColor", "secondColor"}, new float[]{1f, 0f, 0f, 0.5f, 1f, 0f, 0f},
            new FilterParameter(0f, 1f, 1f)),
    HAZE(Shaders.VERTEX, GPUImageHazeFilter.HAZE_FRAGMENT_SHADER,
            new String[]{"distance", "slope"}, new float[]{0.2f, 0f},
            new FilterParameter(-0.3f, 0.3f, 0.2f)),
    KUWAHARA(Shaders.VERTEX, GPUImageKuwaharaFilter.KUWAHARA_FRAGMENT_SHADER,
            new String[]{"radius"}, new float[]{3f},
            new FilterParameter(1f, 8f, 3f)),
    POSTERIZE(Shaders.VERTEX, GPUImagePosterizeFilter.POSTERIZE_FRAGMENT_SHADER,
            new String[]{"colorLevels"}, new float[]{10f},
            new FilterParameter(1f, 256f, 10f)),
    TOON(GPUImage3x3TextureSamplingFilter.THREE_X_THREE_TEXTURE_SAMPLING_VERTEX_SHADER, GPUImageToonFilter.TOON_FRAGMENT_SHADER,
            new String[]{"threshold", "quantizationLevels", "intensity"}, new float[]{0.2f, 10f, 1f},
            new FilterParameter(0f, 1f, 0.2f)),
    /**
     * Shares TOON's shaders and values. createFilter puts a Gaussian blur in front of it, and
     * getFilterClass reports FilterGroup for it.
     */
    SMOOTH_TOON(GPUImage3x3TextureSamplingFilter.THREE_X_THREE_TEXTURE_SAMPLING_VERTEX_SHADER, GPUImageToonFilter.TOON_FRAGMENT_SHADER,
            new String[]{"threshold", "quantizationLevels", "intensity"}, new float[]{0.2f, 10f, 1f},
            new FilterParameter(0f, 1f, 0.2f)),

    /**
     * LUT types have no shaders, uniforms or parameters. createFilter instantiates the class
     * reflectively, so each class needs an accessible no-argument constructor.
     */
    CALM(CalmFilter.class),
    CLASSIC(ClassicLutFilter.class),
    COOL(CoolLutFilter.class),
    CRISP(CrispLutFilter.class),
    DAYLIGHT(LutDaylightPreset.class),
    DRAMA(DramaLutFilter.class),
    ICE(IceLutFilter.class),
    LITHO(LithoLutFilter.class),
    NIRVANA(NirvanaLutFilter.class),
    NO_GREEN(NoGreenLutFilter.class),
    POLA_669(Pola669Filter.class),
    SANGUINE(SanguineLutFilter.class),
    SMOOTH(SmoothFilter.class),
    SUBTLE(SubtleLutFilter.class),
    TEAL(TealLutFilter.class),
    TERRA_BLUES(LutTerrablues55Preset.class),

    /**
     * In each adjustment the parameter's default equals the uniform's starting value. Applying the
     * defaults therefore leaves a new filter exactly as it was made.
     */
    BRIGHTNESS(Shaders.VERTEX, GPUImageBrightnessFilter.BRIGHTNESS_FRAGMENT_SHADER,
            new String[]{"brightness"}, new float[]{0f}, new FilterParameter(-1f, 1f, 0f)),
    GAMMA(Shaders.VERTEX, GPUImageGammaFilter.GAMMA_FRAGMENT_SHADER,
            new String[]{"gamma"}, new float[]{1f}, new FilterParameter(0f, 3f, 1f)),
    CONTRAST(Shaders.VERTEX, GPUImageContrastFilter.CONTRAST_FRAGMENT_SHADER,
            new String[]{"contrast"}, new float[]{1f}, new FilterParameter(0f, 2f, 1f)),
    EXPOSURE(Shaders.VERTEX, GPUImageExposureFilter.EXPOSURE_FRAGMENT_SHADER,
            new String[]{"exposure"}, new float[]{0f}, new FilterParameter(-2f, 2f, 0f)),
    /**
     * One parameter covers two uniforms: the user sets the temperature and the tint stays at 0.
     */
    WARMTH(Shaders.VERTEX, GPUImageWhiteBalanceFilter.WHITE_BALANCE_FRAGMENT_SHADER,
            new String[]{"temperature", "tint"}, new float[]{0f, 0f}, new FilterParameter(-0.5f, 0.5f, 0f)),
    SATURATION(Shaders.VERTEX, GPUImageSaturationFilter.SATURATION_FRAGMENT_SHADER,
            new String[]{"saturation"}, new float[]{1f}, new FilterParameter(0f, 2f, 1f)),
    /**
     * SHADOWS and HIGHLIGHTS share one shader but list its two uniforms in opposite orders. This
     * puts the single user value on shadows for one type and on highlights for the other, while
     * the remaining uniform keeps its neutral starting value.
     */
    SHADOWS(Shaders.VERTEX, GPUImageHighlightShadowFilter.HIGHLIGHT_SHADOW_FRAGMENT_SHADER,
            new String[]{"shadows", "highlights"}, new float[]{0f, 1f}, new FilterParameter(0f, 1f, 0f)),
    HIGHLIGHTS(Shaders.VERTEX, GPUImageHighlightShadowFilter.HIGHLIGHT_SHADOW_FRAGMENT_SHADER,
            new String[]{"highlights", "shadows"}, new float[]{1f, 0f}, new FilterParameter(0f, 1f, 1f)),
    /**
     * The range is one full turn in radians, so both ends of it give the same hue.
     */
    HUE(Shaders.VERTEX, GPUImageHueFilter.HUE_FRAGMENT_SHADER,
            new String[]{"hueAdjust"}, new float[]{0f}, new FilterParameter(0f, (float) (2 * Math.PI), 0f)),
    /**
     * The only type with more than one parameter: one per channel, from 0 to 2, where 1 leaves the
     * channel unchanged.
     */
    RGB(Shaders.VERTEX, GPUImageRGBFilter.RGB_FRAGMENT_SHADER,
            new String[]{"red", "green", "blue"}, new float[]{1f, 1f, 1f},
            new FilterParameter(0f, 2f, 1f), new FilterParameter(0f, 2f, 1f), new FilterParameter(0f, 2f, 1f)),

    /**
     * blurSize scales the sample offsets of the BLUR shader. At 0 all nine samples hit the same
     * texel and the image is unchanged.
     */
    GAUSSIAN_BLUR(Shaders.VERTEX, Shaders.BLUR,
            new String[]{"blurSize"}, new float[]{2f}, new FilterParameter(0f, 10f, 2f)),
    SHARPEN(GPUImageSharpenFilter.SHARPEN_VERTEX_SHADER, GPUImageSharpenFilter.SHARPEN_FRAGMENT_SHADER,
            new String[]{"sharpness"}, new float[]{0f}, new FilterParameter(-4f, 4f, 0f)),
    /**
     * The user moves only vignetteStart. Seven starting values for four names fit a float each for
     * start and end, two for the centre and three for the colour.
     */
    VIGNETTE(Shaders.VERTEX, GPUImageVignetteFilter.VIGNETTING_FRAGMENT_SHADER,
            new String[]{"vignetteStart", "vignetteEnd", "vignetteCenter", "vignetteColor"},
            new float[]{0.3f, 0.75f, 0.5f, 0.5f, 0f, 0f, 0f}, new FilterParameter(0f, 1f, 0.3f)),
    RED_EYE(Shaders.VERTEX, Shaders.RED_EYE,
            new String[]{"strength"}, new float[]{1f}, new FilterParameter(0f, 1f, 1f));

    /**
     * vertexShader and fragmentShader are null for LUT types, and lutClass is null for all others.
     * createFilter and getFilterClass both branch on lutClass.
     */
    public final String vertexShader;
    public final String fragmentShader;
    public final String[] uniformNames;
    /**
     * Starting values flattened in the order of uniformNames. applyParams replaces only the
     * leading ones.
     */
    public final float[] uniforms;
    /**
     * Their count decides how many leading values applyParams copies and how many sliders
     * FilterFragment shows.
     */
    public final FilterParameter[] parameters;
    public final Class<? extends LutFilter> lutClass;

    /**
     * The arrays are kept as passed, so every use of the constant shares them.
     */
    FilterType(String vertexShader, String fragmentShader, String[] uniformNames, float[] uniforms,
            FilterParameter... parameters) {
        this.vertexShader = vertexShader;
        this.fragmentShader = fragmentShader;
        this.uniformNames = uniformNames;
        this.uniforms = uniforms;
        this.parameters = parameters;
        this.lutClass = null;
    }

    /**
     * A colour look: saturation, contrast, brightness and a tint, mixed with the image by its
     * strength.
     */
    FilterType(float saturation, float contrast, float brightness, float red, float green, float blue) {
        // Passes the look's five uniform names with seven values, the tint taking the last three.
        // Only the intensity is a parameter, from 0 for the plain image to 1 for the full look.
        this(Shaders.VERTEX, Shaders.LOOK,
                new String[]{"intensity", "saturation", "contrast", "brightness", "tint"},
                new float[]{1f, saturation, contrast, brightness, red, green, blue},
                new FilterParameter(0f, 1f, 1f));
    }

    /**
     * Empty arrays rather than null let getParameters, FilterChangedEvent and applyParams work on
     * LUT types without special cases.
     */
    FilterType(Class<? extends LutFilter> lutClass) {
        this.vertexShader = null;
        this.fragmentShader = null;
        this.uniformNames = new String[0];
        this.uniforms = new float[0];
        this.parameters = new FilterParameter[0];
        this.lutClass = lutClass;
    }

    /**
     * Returns the constant's own array, so writing into it changes the type for all callers.
     */
    public FilterParameter[] getParameters() {
        return parameters;
    }

    /**
     * The name shown for the filter: "NO_GREEN" is shown as "No green".
     */
    public String getTitle(Context context) {
        // Locale.US keeps the lower-casing independent of the device locale. For example, POLA_669
        // becomes "pola 669" and then "Pola 669".
        String words = name().replace('_', ' ').toLowerCase(Locale.US);
        return Character.toUpperCase(words.charAt(0)) + words.substring(1);
    }

    public Text getLabel(Context context) {
        return Text.ofString(getTitle(context));
    }

    /**
     * Must name the class that createFilter returns: the LUT class, FilterGroup for SMOOTH_TOON,
     * and ParamFilter otherwise. FilterOperation compares it with the editor's filter to decide
     * whether to build a new filter.
     */
    public Class<? extends GlFilter> getFilterClass() {
        if (lutClass != null) {
            return lutClass;
        }
        return this == SMOOTH_TOON ? FilterGroup.class : ParamFilter.class;
    }

    /**
     * Every call builds a new filter instance.
     */
    public GlFilter createFilter() {
        if (lutClass != null) {
            try {
                return lutClass.newInstance();
            } catch (InstantiationException | IllegalAccessException e) {
                // Reflective failures are rethrown unchecked, so callers need no checked exception
                // handling.
                throw new IllegalStateException(e);
            }
        }
        // Receives the constant's shader sources, uniform names and starting values.
        ParamFilter filter = new ParamFilter(vertexShader, fragmentShader, uniformNames, uniforms);
        if (this == SMOOTH_TOON) {
            // The image is blurred first, so the toon edges follow shapes rather than noise.
            FilterGroup group = new FilterGroup();
            group.addFilter(GAUSSIAN_BLUR.createFilter());
            group.addFilter(filter);
            return group;
        }
        return filter;
    }

    /**
     * Sets the user's values, in the order of getParameters, on a filter made by createFilter.
     */
    public void applyParams(GlFilter filter, float... values) {
        // For a group, the values go to its last filter, which for SMOOTH_TOON is the toon pass;
        // the blur keeps its own starting values.
        if (filter instanceof FilterGroup) {
            java.util.List<GlFilter> filters = ((FilterGroup) filter).getFilters();
            filter = filters.get(filters.size() - 1);
        }
        if (filter instanceof ParamFilter) {
            ParamFilter paramFilter = (ParamFilter) filter;
            // Taking the smallest of the three lengths means extra values are ignored and a short
            // array overwrites only the first entries. For WARMTH with values {0.2}, count =
            // min(1, 1, 2) = 1, so the temperature becomes 0.2 and the tint is untouched. LUT
            // types copy nothing because their parameter count is 0.
            int count = Math.min(Math.min(values.length, parameters.length), paramFilter.uniforms.length);
            System.arraycopy(values, 0, paramFilter.uniforms, 0, count);
        }
    }

    /**
     * GLSL sources for the shader-based types. Uniform names here must match the names each
     * constant lists.
     */
    public static final class Shaders {
        public static final String VERTEX = GPUImageFilter.NO_FILTER_VERTEX_SHADER;

        /**
         * The colour is mixed toward its luminance by saturation, stretched around 0.5 by
         * contrast, raised by brightness, multiplied by the tint and clamped. It is then mixed
         * with the original by intensity. For SEPIA, a grey value of 0.5 becomes (0.6, 0.5, 0.4).
         */
        public static final String LOOK = "varying highp vec2 textureCoordinate;\n"
                + "uniform sampler2D inputImageTexture;\n"
                + "uniform lowp float intensity;\n"
                + "uniform lowp float saturation;\n"
                + "uniform lowp float contrast;\n"
                + "uniform lowp float brightness;\n"
                + "uniform lowp vec3 tint;\n"
                + "const mediump vec3 luminanceWeighting = vec3(0.2125, 0.7154, 0.0721);\n"
                + "void main() {\n"
                + "    lowp vec4 color = texture2D(inputImageTexture, textureCoordinate);\n"
                + "    lowp vec3 c = mix(vec3(dot(color.rgb, luminanceWeighting)), color.rgb, saturation);\n"
                + "    c = (c - vec3(0.5)) * contrast + vec3(0.5 + brightness);\n"
                + "    c = clamp(c * tint, 0.0, 1.0);\n"
                + "    gl_FragColor = vec4(mix(color.rgb, c, intensity), color.a);\n"
                + "}";

        /**
         * A 3x3 kernel weights the centre by 4, the edges by 2 and the corners by 1; dividing by
         * their total of 16 keeps brightness. Offsets are blurSize texels wide. When hasMask is
         * above 0.5 the mask's alpha sets how much blur each pixel gets; otherwise every pixel is
         * fully blurred.
         */
        public static final String BLUR = "varying highp vec2 textureCoordinate;\n"
                + "uniform sampler2D inputImageTexture;\n"
                + "uniform highp float blurSize;\n"
                + "uniform highp float texelWidth;\n"
                + "uniform highp float texelHeight;\n"
                + "uniform sampler2D maskTexture;\n"
                + "uniform lowp float hasMask;\n"
                + "void main() {\n"
                + "    highp vec2 tc = textureCoordinate;\n"
                + "    highp vec2 dx = vec2(texelWidth * blurSize, 0.0);\n"
                + "    highp vec2 dy = vec2(0.0, texelHeight * blurSize);\n"
                + "    lowp vec4 sum = texture2D(inputImageTexture, tc) * 4.0;\n"
                + "    sum += (texture2D(inputImageTexture, tc - dx) + texture2D(inputImageTexture, tc + dx)\n"
                + "        + texture2D(inputImageTexture, tc - dy) + texture2D(inputImageTexture, tc + dy)) * 2.0;\n"
                + "    sum += texture2D(inputImageTexture, tc - dx - dy) + texture2D(inputImageTexture, tc + dx - dy)\n"
                + "        + texture2D(inputImageTexture, tc - dx + dy) + texture2D(inputImageTexture, tc + dx + dy);\n"
                + "    lowp vec4 original = texture2D(inputImageTexture, tc);\n"
                + "    lowp float amount = hasMask > 0.5 ? texture2D(maskTexture, tc).a : 1.0;\n"
                + "    gl_FragColor = mix(original, sum / 16.0, amount);\n"
                + "}";

        /**
         * Points are eyes: x and y as fractions of the image, and the radius as a fraction of its
         * width. Inside an eye, red that stands above green and blue is pulled down to them.
         */
        public static final String RED_EYE = "varying highp vec2 textureCoordinate;\n"
                + "uniform sampler2D inputImageTexture;\n"
                + "uniform lowp float strength;\n"
                + "uniform highp vec3 points[" + ParamFilter.MAX_POINTS + "];\n"
                + "uniform highp float pointCount;\n"
                + "void main() {\n"
                + "    lowp vec4 color = texture2D(inputImageTexture, textureCoordinate);\n"
                + "    highp float amount = 0.0;\n"
                + "    for (int i = 0; i < " + ParamFilter.MAX_POINTS + "; i++) {\n"
                + "        if (float(i) < pointCount) {\n"
                + "            highp float d = distance(textureCoordinate, points[i].xy);\n"
                + "            amount = max(amount, 1.0 - smoothstep(points[i].z * 0.7, points[i].z, d));\n"
                + "        }\n"
                + "    }\n"
                + "    lowp float redness = step(0.0, color.r - max(color.g, color.b));\n"
                + "    lowp float red = mix(color.r, (color.g + color.b) * 0.5, strength * amount * redness);\n"
                + "    gl_FragColor = vec4(red, color.g, color.b, color.a);\n"
                + "}";
    }
}
