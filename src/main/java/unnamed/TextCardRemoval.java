package unnamed;

import android.os.Bundle;

/**
 * The arguments of a text card's removal: the drive item that holds the card.
 */
public class TextCardRemoval {

    public final Bundle args = new Bundle();

    public TextCardRemoval setEntryId(long entryId) {
        args.putLong("entryId", entryId);
        return this;
    }

    public Bundle build() {
        return args;
    }
}
