package unnamed;

public final class SessionResultMapper implements ThrowingFunction {
    public final LoadResult session;

    public SessionResultMapper(LoadResult session) {
        this.session = session;
    }

    @Override
    public final Object apply(Object param) throws Exception {
        DriveRow record = (DriveRow) param;
        // Returns the same record object after MiDriveItemsLoader.fillItemInfo has run on it with
        // this session.
        MiDriveItemsLoader.fillItemInfo(this.session, record);
        return record;
    }
}
