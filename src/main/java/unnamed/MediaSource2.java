package unnamed;

public interface MediaSource2 {
    String getName();

    String getKey();

    String getUrl();

    FlagSet getConfig();
}
