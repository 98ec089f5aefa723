package unnamed;

/**
 * Declares no members of its own; all behaviour comes from BaseFragmentCore.
 */
public class BaseDialogFragment extends BaseFragmentCore {
}
