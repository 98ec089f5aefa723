package unnamed;

/**
 * Adds nothing to BaseViewModel.
 */
public class DefaultViewModel extends BaseViewModel {

}
