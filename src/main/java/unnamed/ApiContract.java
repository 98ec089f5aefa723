package unnamed;

/**
 * The values of one row, as BaseEntity copies them; adds no members of its own.
 */
public interface ApiContract extends ApiContractBase, RowValues {
}
