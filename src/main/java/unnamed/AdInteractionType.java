/*
 * Lists four kinds of ad interaction, with OTHER covering any remaining case.
 */
package unnamed;

public enum AdInteractionType
{
    VIDEO_CONTROLS, CLOSE_AD, NOT_VISIBLE, OTHER;

    private AdInteractionType()
    {
    }
}
