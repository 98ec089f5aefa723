package unnamed;

/**
 * Adds nothing to the androidx ViewModel.
 */
public class DefaultViewModel extends androidx.lifecycle.ViewModel {

}
