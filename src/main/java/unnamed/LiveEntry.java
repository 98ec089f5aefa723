package unnamed;

/**
 * The live side of an EntryPair, which no code builds or reads; it declares no members.
 */
public interface LiveEntry {
}
