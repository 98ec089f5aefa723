/*
 * Typed reader over QuestionsTable rows through CursorReader. It exposes the id, the long in
 * cloudIdColumn as the creation time, and the title column as the name.
 */
package unnamed;

public final class EntityRecord extends CursorReader<EntityRecord> implements NamedEntity {
    public EntityRecord(Column[] columns) {
        super(QuestionsTable.getTable(), columns);
    }

    public long getId() {
        return getLong(QuestionsTable.idColumn);
    }

    public long getCreationTime() {
        return getLong(QuestionsTable.cloudIdColumn);
    }

    public String getName() {
        String name = getString(QuestionsTable.titleColumn);
        // A null title becomes an empty string, so getName never returns null.
        return name == null ? "" : name;
    }
}
