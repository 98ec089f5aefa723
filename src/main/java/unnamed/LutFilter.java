package unnamed;

import android.graphics.BitmapFactory;
import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageLookupFilter;

/**
 * Maps each colour through a lookup table: a 512x512 image of 8x8 tiles, one per blue level, each
 * tile giving red across and green down. The table is a drawable of the app.
 */
public class LutFilter extends BitmapGlFilter {
    public final int lutResource;

    public LutFilter(int lutResource) {
        super(GPUImageLookupFilter.LOOKUP_FRAGMENT_SHADER);
        this.lutResource = lutResource;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;
        onBitmap(BitmapFactory.decodeResource(ContextHolder.getAppContext().getResources(), lutResource, options));
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        setFloat(GLES20.glGetUniformLocation(getProgram(), "intensity"), 1f);
    }
}
