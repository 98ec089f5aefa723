/*
 * Declares what a card's background-and-shadow strategy does: initialize gives it the starting
 * colour, radius, elevation and maximum elevation, and later calls read or change those values and
 * recompute padding and shadow. Every member but onReset takes the CardShadowHost it acts on, so
 * one implementation can serve many cards.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;

/**
 * Draws a card's background and shadow for a CardShadowHost.
 */
public interface ShadowImpl {
    void initialize(CardShadowHost cardShadowHost, Context context,
            ColorStateList backgroundColor, float radius, float elevation, float maxElevation);

    void setRadius(CardShadowHost cardShadowHost, float radius);

    float getRadius(CardShadowHost cardShadowHost);

    void setElevation2(CardShadowHost cardShadowHost, float elevation);

    float getElevation2(CardShadowHost cardShadowHost);

    float getMaxElevation(CardShadowHost cardShadowHost);

    float getMinWidth(CardShadowHost cardShadowHost);

    float getMinHeight(CardShadowHost cardShadowHost);

    void recalculate(CardShadowHost cardShadowHost);

    void refreshShadow(CardShadowHost cardShadowHost);

    void updatePadding(CardShadowHost cardShadowHost);

    void updateShadow(CardShadowHost cardShadowHost, float maxElevation);

    ColorStateList getBackgroundColor(CardShadowHost cardShadowHost);

    void setBackgroundColor(CardShadowHost cardShadowHost, ColorStateList color);

    /**
     * The only member that takes no host, so it names no card.
     */
    void onReset();
}
