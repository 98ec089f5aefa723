package unnamed;

/**
 * Marks a model of the app's own server API.
 */
public interface ApiContractBase {
}
