package unnamed;

/**
 * Adds no members of its own.
 */
public interface ApiContract extends ApiContractBase {
}
