package unnamed;

/**
 * Copies config fields into the record. When an item with a non-zero state is given, that state
 * decides the flags and may replace the status.
 */
public final class ConfigApplier {
    /**
     * Writes values from a ConfigData object into the given record.
     * The status that is written depends on the state flags of the item.
     *
     * @param item Item associated with the record, may be null
     * @param config Data being applied to the record
     * @param record Target record
     */
    public void apply(DriveSuggestionRow item, ConfigData config, DriveFolderRecord record) {
        boolean disabled;
        int itemState;
        int state;

        // Copy basic info
        record.setTimestamp(config.timestamp);
        record.setLocation(config.location);
        record.setTypeCode(config.typeCode);
        record.setSizeValue(config.sizeValue);

        record.setModifiedOn(config.modifiedOn);
        record.setMediaIds(config.mediaIds);

        // Retrieve current state
        itemState = item != null ? item.getFlags() : 0;
        record.setState(itemState);

        // A null item counts as flags 0 and state 0, which takes the early return below.
        state = item != null ? item.getState() : 0;

        if (state == 0) {
            // Without an item state the config's status is used
            record.setStatus(config.status);
            record.setFlags(1);
            return;
        }

        // The item is non-null here, because a null item yields state 0 and has already returned.
        ReplyState mediaType = item.getMediaType();
        // The item's value is only used when flag 8 is set
        disabled = (state & 8) == 0;
        ReplyState statusValue = disabled ? config.status : mediaType;

        record.setStatus(statusValue);
        // The item state is stored as is. For example, state 9 keeps bit 8, so the item's media
        // type was used.
        record.setFlags(state);
    }

    /**
     * Returns the columns handled by this applier.
     */
    public Column[] getItems() {
        // A new array is built on every call, so callers may change it freely.
        return new Column[] {
                DriveSuggestionsTable.cloudIdColumn,
                DriveSuggestionsTable.locationColumn,
                DriveSuggestionsTable.photoCountColumn,
                DriveSuggestionsTable.videoCountColumn,
                DriveSuggestionsTable.createdOnColumn,
                DriveSuggestionsTable.mediaItemsColumn,
                DriveSuggestionsTable.ignoreCountColumn,
                DriveSuggestionsTable.userResponseColumn,
                DriveSuggestionsTable.stateColumn
        };
    }
}
