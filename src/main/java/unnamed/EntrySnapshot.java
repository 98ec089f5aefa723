package unnamed;

/**
 * The stored side of an EntryPair, which no code builds or reads; it declares no members.
 */
public interface EntrySnapshot {
}
