/*
 * Gathers a large set of option interfaces into one builder type and adds two setters of its own.
 * Both return ConfigBuilder, so calls can be chained.
 */
package unnamed;

public interface ConfigBuilder extends AlphaOption, AngleOption, AnchorOption, AspectRatioOption, BackgroundOption,
        BlendModeOption, BlurOption, BorderOption, BottomOption, BoundsOption, BrightnessOption, CapOption,
        CenterOption, ClipOption, ColorOption, ContrastOption, CornerOption, CurveOption, DashOption, DensityOption,
        DepthOption, DirectionOption, DitherOption, DurationOption, ElevationOption, EndOption, FillOption,
        FilterOption, FlipOption, FontOption, GapOption, GradientOption, GravityOption, HeightOption, HueOption,
        InsetOption, JoinOption, LayerOption, LeftOption, LengthOption, MarginOption, MaskOption, MatrixOption,
        MinSizeOption, MaxSizeOption, OffsetOption, OpacityOption, OrientationOption, OutlineOption, PaddingOption,
        PathOption, PatternOption, PivotOption, PositionOption, RadiusOption, RightOption, RotationOption,
        SaturationOption, ScaleOption, ShadowOption, ShapeOption, SizeOption, SkewOption, SpacingOption, StartOption,
        StrokeOption, StyleOption, TextOption, TextureOption, TintOption, TopOption, TranslationOption, TypeOption,
        VisibilityOption, WidthOption, WrapOption, ZIndexOption {
    /**
     * Sets a count and returns a builder for further chained calls.
     */
    ConfigBuilder withCount(int i);

    /**
     * Sets the enabled flag and returns a builder for chaining.
     */
    ConfigBuilder withEnabled(boolean z);
}
