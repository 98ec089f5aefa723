package unnamed;

/**
 * A MiDrive with a page of its items, as the server returns it: under midrive for a shared
 * drive, or under familydrive for the family drive.
 */
public class ResponseBody implements JsonConvertible {

    public MediaCollection midrive;
    public MediaCollection familydrive;
}
