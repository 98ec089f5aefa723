package unnamed;

public final class EntityRecord extends CursorReader<EntityRecord> implements NamedEntity {
    public EntityRecord(Column[] columns) {
        super(EntityTable.getInstance(), columns);
    }

    public long getId() {
        return getLong(EntityTable.ID);
    }

    public long getCreationTime() {
        return getLong(EntityTable.CREATION_TIME);
    }

    public String getName() {
        String name = getString(EntityTable.NAME);
        // A null name becomes an empty string, so callers never receive null.
        return name == null ? "" : name;
    }
}
