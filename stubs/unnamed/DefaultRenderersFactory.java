package unnamed;

import android.content.Context;
import android.os.Handler;

/**
 * Stand-in for the media engine library's default renderers factory. Its decoders are not part
 * of the project, so it makes no renderers.
 */
public final class DefaultRenderersFactory {

    public final Context context;

    public DefaultRenderersFactory(Context context) {
        this.context = context;
    }

    public Renderer[] createRenderers(Handler eventHandler,
            VideoRendererEventListener videoRendererEventListener,
            AudioRendererEventListener audioRendererEventListener, TextOutput textRendererOutput,
            MetadataOutput metadataRendererOutput,
            DrmSessionManagerProvider<Payload> drmSessionManager) {
        return new Renderer[0];
    }
}
