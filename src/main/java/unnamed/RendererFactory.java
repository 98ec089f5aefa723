/*
 * Builds the player's renderers: each call to a returns a new four-slot array. Slots 0, 1 and 3
 * hold newly created objects, while slot 2 holds the audioSink given to the constructor.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;

@SuppressLint("RestrictedApi")
public final class RendererFactory implements xe {

    public final Context context;
    public final rf rendererContext;
    public final it audioSink;

    public RendererFactory(Context context, rf rendererContext, it audioSink) {
        this.context = context;
        this.rendererContext = rendererContext;
        this.audioSink = audioSink;
    }

    @Override
    public Renderer[] a(Handler eventHandler, VideoRendererEventListener videoRendererEventListener, AudioRendererEventListener audioRendererEventListener, TextOutput textRendererOutput, MetadataOutput metadataRendererOutput, DrmSessionManagerProvider<dh> drmSessionManager) {
        // The order of the four slots is fixed.
        Renderer[] renderers = new Renderer[4];
        boolean videoRendererFlag = hs.u0;

        renderers[0] = new hs(context, ml.a, 5000L, drmSessionManager, false, eventHandler, videoRendererEventListener, 50);
        renderers[1] = new ag(context, ml.a, drmSessionManager, false, eventHandler, audioRendererEventListener, rendererContext);

        // The same audioSink instance is placed in every array this method returns.
        renderers[2] = audioSink;
        // Calls getLooper on eventHandler, so eventHandler must not be null.
        renderers[3] = new yl(metadataRendererOutput, eventHandler.getLooper(), new dt());
        return renderers;
    }
}
