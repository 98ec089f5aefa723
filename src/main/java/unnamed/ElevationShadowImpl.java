/*
 * Card shadow strategy that uses the platform's view elevation. The card background is a
 * CardBackground holding the colour and corner radius, and the content view is clipped to its
 * outline and raised. Radius, colour and max elevation are read and written through that
 * background, while elevation is kept on the view. updateShadow passes the shadow size to the
 * background and then recomputes the host's padding. recalculate and refreshShadow both call it
 * with the stored max elevation.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;

public class ElevationShadowImpl implements ShadowImpl {

    @Override
    public void initialize(CardShadowHost cardShadowHost, Context context,
            ColorStateList backgroundColor, float radius, float elevation, float maxElevation) {
        CardBackground cardBackground = new CardBackground(backgroundColor, radius);
        cardShadowHost.setCardBackground(cardBackground);
        View view = cardShadowHost.getContentView();
        // Clipping to the outline makes the content follow the background's rounded corners.
        view.setClipToOutline(true);
        view.setElevation(elevation);
        // Must come after setCardBackground, because updateShadow casts and reads the background
        // that was just set.
        updateShadow(cardShadowHost, maxElevation);
    }

    @Override
    public void setRadius(CardShadowHost cardShadowHost, float radius) {
        getBackground(cardShadowHost).setRadius(radius);
    }

    @Override
    public float getElevation2(CardShadowHost cardShadowHost) {
        return cardShadowHost.getContentView().getElevation();
    }

    @Override
    public float getRadius(CardShadowHost cardShadowHost) {
        return getBackground(cardShadowHost).getRadius();
    }

    @Override
    public void recalculate(CardShadowHost cardShadowHost) {
        updateShadow(cardShadowHost, getMaxElevation(cardShadowHost));
    }

    @Override
    public void setElevation2(CardShadowHost cardShadowHost, float elevation) {
        cardShadowHost.getContentView().setElevation(elevation);
    }

    @Override
    public void onReset() {
    }

    @Override
    public float getMaxElevation(CardShadowHost cardShadowHost) {
        return getBackground(cardShadowHost).getMaxElevation();
    }

    @Override
    public ColorStateList getBackgroundColor(CardShadowHost cardShadowHost) {
        return getBackground(cardShadowHost).getColor();
    }

    @Override
    public void updatePadding(CardShadowHost cardShadowHost) {
        // With the shadow off, the padding is zeroed so the content fills the whole bounds.
        if (!cardShadowHost.isShadowEnabled()) {
            cardShadowHost.setShadowPadding(0, 0, 0, 0);
            return;
        }
        final float elevation = getMaxElevation(cardShadowHost);
        final float radius = getRadius(cardShadowHost);
        // Padding is rounded up with ceil so a fractional shadow extent is never cut off; 4.2
        // becomes 5.
        int hPadding = (int) Math
                .ceil(ShadowMath.horizontalPadding(elevation, radius, cardShadowHost.isCornerEnabled()));
        int vPadding = (int) Math
                .ceil(ShadowMath.verticalPadding(elevation, radius, cardShadowHost.isCornerEnabled()));
        cardShadowHost.setShadowPadding(hPadding, vPadding, hPadding, vPadding);
    }

    @Override
    public float getMinWidth(CardShadowHost cardShadowHost) {
        // A card can be no narrower than its two corner arcs, so radius 8 gives a minimum of 16.
        return 2 * getRadius(cardShadowHost);
    }

    @Override
    public float getMinHeight(CardShadowHost cardShadowHost) {
        return 2 * getRadius(cardShadowHost);
    }

    @Override
    public void refreshShadow(CardShadowHost cardShadowHost) {
        updateShadow(cardShadowHost, getMaxElevation(cardShadowHost));
    }

    @Override
    public void setBackgroundColor(CardShadowHost cardShadowHost, ColorStateList color) {
        getBackground(cardShadowHost).setColor(color);
    }

    @Override
    public void updateShadow(CardShadowHost cardShadowHost, float maxElevation) {
        getBackground(cardShadowHost)
                .setShadowSize(maxElevation, cardShadowHost.isShadowEnabled(),
                        cardShadowHost.isCornerEnabled());
        updatePadding(cardShadowHost);
    }

    /**
     * The cast throws ClassCastException if the host holds a background that initialize did not
     * set.
     */
    public final CardBackground getBackground(CardShadowHost cardShadowHost) {
        return (CardBackground) cardShadowHost.getCardBackground();
    }
}
