package unnamed;

import android.opengl.GLES20;

import java.util.List;

/**
 * Two-pass blur: filter 0 offsets only along x and filter 1 only along y.
 */
public class BlurPass extends BitmapPairGroup {
    public BlurPass(final String vertex_shader,
                      final String fragment_shader,
                      final String vertex_shader_name,
                      final String fragment_shader_name) {
    super(vertex_shader, fragment_shader, vertex_shader_name, fragment_shader_name);
  }

  /*
   * Copy constructor.
   */
  public BlurPass(final BlurPass other) {
    super(other);
  }

  /**
   * Override this method to determine the horizontal blur size, which will
   * be used in the first pass.
   * @return The horizontal blur size
   */
  public float getHorizontalBlurSize() {
    throw null;
  }

  /**
   * Override this method to determine the vertical blur size, which will
   * be used in the second pass.
   * @return The vertical blur size
   */
  public float getVerticalBlurSize() {
    throw null;
  }

  public void updateTexelOffsets() {
    List<GlFilter> filters = this.filters;
    // Does nothing until at least two filters exist. A later call sets the offsets.
    if (filters == null || filters.size() < 2) {
      return;
    }

    float horizontal_blur_size = getHorizontalBlurSize();
    GlFilter filter = this.filters.get(0);
    final int tw_handle = GLES20.glGetUniformLocation(filter.getProgram(),
        "texelWidthOffset");
    final int th_handle = GLES20.glGetUniformLocation(filter.getProgram(),
        "texelHeightOffset");

    // The offset is the blur size divided by 1000; for example a size of 2 gives 0.002. The zero
    // height offset keeps this pass horizontal.
    filter.setFloat(tw_handle, horizontal_blur_size / 1000.0f);
    filter.setFloat(th_handle, 0.0f);

    float vertical_blur_size = getVerticalBlurSize();
    filter = this.filters.get(1);
    final int tw_handle2 = GLES20.glGetUniformLocation(filter.getProgram(),
        "texelWidthOffset");
    final int th_handle2 = GLES20.glGetUniformLocation(filter.getProgram(),
        "texelHeightOffset");

    // This mirrors the first pass, so the second pass offsets only along y.
    filter.setFloat(tw_handle2, 0.0f);
    filter.setFloat(th_handle2, vertical_blur_size / 1000.0f);
  }

  @Override
  public void onInitialized() {
    super.onInitialized();
    // The offsets are set after the superclass's initialization, so the filters' program handles
    // are read after it.
    updateTexelOffsets();
  }

  @Override
  public void onSizeChanged(int viewport_width,
                             int viewport_height,
               int video_width,
               int video_height) {
    // The uniforms are applied again after every size change.
    super.onSizeChanged(viewport_width, viewport_height, video_width, video_height);

    /* Need to reset texel offsets */
    updateTexelOffsets();
  }
}
