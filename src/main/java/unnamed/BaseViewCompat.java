package unnamed;

/**
 * The view helper of transitions from API 21. Bounds, visibility, the animation matrix and the
 * matrices between a view's own coordinates and the window's work as TransitionViewHelper does
 * them; later levels override what their platform does natively.
 */
public class BaseViewCompat extends TransitionAlphaHelper {
}
