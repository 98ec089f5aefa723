package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The backup of one kind of data: where its items are read, the filters they pass in order, and
 * where they are written.
 */
public final class BackupPipeline<T> {

    public ListLoader<T> reader;
    public final List<ContactProcessor<List<T>, List<T>>> filters = new ArrayList<>();
    public DataOperation<List<T>, ?> sink;

    public BackupPipeline<T> setReader(ListLoader<T> reader) {
        this.reader = reader;
        return this;
    }

    public BackupPipeline<T> addFilter(ContactProcessor<List<T>, List<T>> filter) {
        filters.add(filter);
        return this;
    }

    public BackupPipeline<T> setSink(DataOperation<List<T>, ?> sink) {
        this.sink = sink;
        return this;
    }
}
