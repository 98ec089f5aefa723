package unnamed;

/**
 * A set of option flags kept as one stored settings value; each subclass names the id it is stored
 * under.
 */
public abstract class BaseSettings extends FlagHolder {

    public abstract int getSettingsId();
}
