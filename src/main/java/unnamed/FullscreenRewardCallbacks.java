/*
 * Two static callbacks with empty bodies: calling them has no effect, and their arguments, null
 * included, are ignored.
 */
package unnamed;

import com.mopub.common.MoPubReward;
import com.mopub.mobileads.AdLifecycleListener;

public final class FullscreenRewardCallbacks
{
  public static void onDismissed(AdLifecycleListener.FullscreenInteractionListener paramFullscreenInteractionListener) {}
  
  public static void onRewardGranted(AdLifecycleListener.FullscreenInteractionListener paramFullscreenInteractionListener, MoPubReward paramMoPubReward) {}
}
