package unnamed;

/**
 * Makes a tracker for the data of a DataProvider.
 */
public interface TrackerFactory<T> {
    T create(DataProvider dataProvider);
}
