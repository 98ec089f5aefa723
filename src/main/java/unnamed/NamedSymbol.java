package unnamed;

/**
 * A marker object compared by identity; its name is only for reading it in logs.
 */
public final class NamedSymbol {
    public final String symbol;

    public NamedSymbol(String symbol) {
        this.symbol = symbol;
    }

    @Override
    public String toString() {
        return symbol;
    }
}
