/*
 * GPU colour-grading filter whose fragment shader maps each pixel's RGB through a lookup texture
 * laid out as a grid of tiles, one tile per blue level. The constructors store intensity, lookup
 * size and row count. onInit then resolves the uniform locations in the compiled program, and
 * onInitialized sends the values, deriving fraction and blueMultiplier from rowCount. In the
 * shader, blue picks two neighbouring tiles and red and green address a texel in each. The two
 * samples are blended by the fractional part of blue, and the result is mixed with the source
 * colour by intensity.
 */
package unnamed;

import android.opengl.GLES20;

/**
 * Applies a color lookup texture to an image.
 */
public class LookupFilter extends BitmapGlFilter {

    public float intensity;
    public int intensityLocation;

    /**
     * Tile index = blue × (rowCount² − 1), with row = floor(index / rowCount) and column = index −
     * row × rowCount. With defaults, blue 0.5 gives 31.5, so tiles 31 (row 3, column 7) and 32
     * (row 4, column 0) are mixed half and half. The 0.5/size term and the span of fraction −
     * 1/size keep samples on texel centres inside a tile.
     */
    static final String LOOKUP_2D_FRAG = "varying highp vec2 textureCoordinate;\n" +
            " varying highp vec2 textureCoordinate2; // TODO: This is not used\n" +
            " \n" +
            " uniform sampler2D inputImageTexture;\n" +
            " uniform sampler2D inputImageTexture2; // lookup texture\n" +
            " \n" +
            " uniform lowp float intensity;\n" +
            " \n" +
            " uniform lowp float size;\n" +
            " \n" +
            " uniform lowp float rowCount;\n" +
            " \n" +
            " uniform lowp float fraction;\n" +
            " \n" +
            " uniform lowp float blueMultiplier;\n" +
            " \n" +
            " void main()\n" +
            " {\n" +
            "     highp vec4 textureColor = texture2D(inputImageTexture, textureCoordinate);\n" +
            "     \n" +
            "     highp float blueColor = textureColor.b * blueMultiplier;\n" +
            "     \n" +
            "     highp vec2 quad1;\n" +
            "     quad1.y = floor(floor(blueColor) / rowCount);\n" +
            "     quad1.x = floor(blueColor) - (quad1.y * rowCount);\n" +
            "     \n" +
            "     highp vec2 quad2;\n" +
            "     quad2.y = floor(ceil(blueColor) / rowCount);\n" +
            "     quad2.x = ceil(blueColor) - (quad2.y * rowCount);\n" +
            "     \n" +
            "     highp vec2 texPos1;\n" +
            "     texPos1.x = (quad1.x * fraction) + 0.5/size + ((fraction - 1.0/size) * textureColor.r);\n" +
            "     texPos1.y = (quad1.y * fraction) + 0.5/size + ((fraction - 1.0/size) * textureColor.g);\n" +
            "     \n" +
            "     highp vec2 texPos2;\n" +
            "     texPos2.x = (quad2.x * fraction) + 0.5/size + ((fraction - 1.0/size) * textureColor.r);\n" +
            "     texPos2.y = (quad2.y * fraction) + 0.5/size + ((fraction - 1.0/size) * textureColor.g);\n" +
            "     \n" +
            "     lowp vec4 newColor1 = texture2D(inputImageTexture2, texPos1);\n" +
            "     lowp vec4 newColor2 = texture2D(inputImageTexture2, texPos2);\n" +
            "     \n" +
            "     lowp vec4 newColor = mix(newColor1, newColor2, fract(blueColor));\n" +
            "     gl_FragColor = mix(textureColor, vec4(newColor.rgb, textureColor.w), intensity);\n" +
            " }";

    public int sizeLocation;
    public float size;
    public int rowCountLocation;
    public float rowCount;
    public int fractionLocation;
    public int blueMultiplierLocation;

    /**
     * Creates a lookup texture overlay with a default intensity of 1, a lookup size of
     * 512 and a row count of 8
     */
    public LookupFilter() {
        // 512 px lookup with 8 tiles per row gives 64 tiles of 64 px each.
        this(1f, 512, 8);
    }

    /**
     * Creates a lookup texture overlay with the given values
     *
     * @param intensity  0: original image; 1: lookup effect fully applied
     * @param lookupSize size of the lookup texture in each dimension (e.g. 512 * 512)
     * @param rowCount number of boxes in one line (e.g. 8 * 8)
     */
    public LookupFilter(float intensity, float lookupSize, float rowCount) {
        super(LOOKUP_2D_FRAG);
        this.intensity = intensity;
        this.size = lookupSize;
        this.rowCount = rowCount;
    }

    public LookupFilter(LookupFilter other) {
        // Copies only the three stored settings; fraction and blueMultiplier are recomputed from
        // rowCount in onInitialized.
        super(other);
        this.intensity = other.intensity;
        this.size = other.size;
        this.rowCount = other.rowCount;
    }

    /**
     * Strength of color transformation
     *
     * @param intensity 0: original image; 1: lookup effect fully applied
     */
    public void setIntensity(float intensity) {
        this.intensity = intensity;
        // Writes to the location resolved in onInit, so the shader only picks up the value once
        // that has run.
        setFloat(intensityLocation, intensity);
    }

    public final void setSize(float size) {
        this.size = size;
        setFloat(sizeLocation, size);
    }

    public final void setRowCount(float rowCount) {
        this.rowCount = rowCount;
        setFloat(rowCountLocation, rowCount);
    }

    public final void setFraction(float fraction) {
        setFloat(fractionLocation, fraction);
    }

    public final void setBlueMultiplier(float blueMultiplier) {
        setFloat(blueMultiplierLocation, blueMultiplier);
    }

    @Override
    public void onInit() {
        super.onInit();

        // Each name matches a uniform declared in LOOKUP_2D_FRAG; GL returns -1 for a name that is
        // not an active uniform.
        this.intensityLocation = GLES20.glGetUniformLocation(getProgram(), "intensity");
        this.sizeLocation = GLES20.glGetUniformLocation(getProgram(), "size");
        this.rowCountLocation = GLES20.glGetUniformLocation(getProgram(), "rowCount");
        this.fractionLocation = GLES20.glGetUniformLocation(getProgram(), "fraction");
        this.blueMultiplierLocation = GLES20.glGetUniformLocation(getProgram(), "blueMultiplier");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setIntensity(intensity);
        // Rounds size down to a multiple of rowCount: (int)(512 / 8) × 8 = 512, while 500 gives
        // (int)62.5 = 62, then 496.
        setSize((int) (size / rowCount) * rowCount);
        setRowCount(rowCount);
        // Width of one tile in texture coordinates, e.g. 1/8 = 0.125.
        setFraction(1.0f / rowCount);
        // Maps blue 0..1 onto tile indices 0..rowCount² − 1, e.g. 0..63 for 8 rows.
        setBlueMultiplier(rowCount * rowCount - 1.0f);
    }

    @Override
    public GlFilter copy() {
        return new LookupFilter(this);
    }
}
