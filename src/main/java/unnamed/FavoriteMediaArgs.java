/*
 * Wraps a Bundle of arguments for a favorite action on media items and text cards, with chainable
 * setters. startFavoriteAction hands that Bundle to ActionService as ACTION_FAVORITE_MEDIA_ITEMS.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brirotix.sync.ActionService;

public class FavoriteMediaArgs {

    public final Bundle args;

    public FavoriteMediaArgs() {
        this(null);
    }

    public FavoriteMediaArgs(Bundle args) {
        // A null Bundle is replaced by an empty one, so the getters and setters always have a
        // Bundle to work on.
        this.args = (args == null) ? new Bundle() : args;
    }

    public PageTarget getFromScreen() {
        return PageTarget.fromBundle(args, "fromScreen");
    }

    public FavoriteMediaArgs setFromScreen(PageTarget screen) {
        PageTarget.putTarget(args, "fromScreen", screen);

        return this;
    }

    /**
     * Returns the shared empty array when no ids were set, never null; getTextCardIds does the
     * same.
     */
    public long[] getMediaItemIds() {
        long[] ids = args.getLongArray("mediaItemIds");

        return (ids != null) ? ids : PrimitiveArrayUtils.EMPTY_LONG_ARRAY;
    }

    public FavoriteMediaArgs setTextCardIds(long... ids) {
        args.putLongArray("textCardIds", ids);

        return this;
    }

    public FavoriteMediaArgs setMediaItemIds(long... ids) {
        args.putLongArray("mediaItemIds", ids);

        return this;
    }

    public long[] getTextCardIds() {
        long[] ids = args.getLongArray("textCardIds");

        return (ids != null) ? ids : PrimitiveArrayUtils.EMPTY_LONG_ARRAY;
    }

    /**
     * Defaults to true, so args without this key count as a favorite action and get tracked.
     */
    public boolean isFavorite() {
        return args.getBoolean("favorite", true);
    }

    public FavoriteMediaArgs setFavorite(boolean favorite) {
        args.putBoolean("favorite", favorite);

        return this;
    }

    public FavoriteMediaArgs setSkipNotification(boolean skipNotification) {
        args.putBoolean("skipNotification", skipNotification);

        return this;
    }

    public boolean isSkipNotification() {
        return args.getBoolean("skipNotification", false);
    }

    /**
     * Tracks the FavoriteMediaItem event only when isFavorite is true, then starts ActionService
     * with the whole args Bundle as EXTRA_ACTION_BUILDER.
     */
    public void startFavoriteAction(Context context) {
        if (isFavorite()) {
            ServiceLocator.from(context)
                    .getSettings()
                    .trackEvent("FavoriteMediaItem");
        }

        Intent i = new Intent(context, ActionService.class);
        i.setAction("ACTION_FAVORITE_MEDIA_ITEMS");
        i.putExtra("EXTRA_ACTION_BUILDER", args);
        context.startService(i);
    }
}
