package unnamed;

/**
 * Reply of the MiDrive lookup and join calls: the drive it concerns.
 */
public class ApiJsonResponse implements JsonConvertible {

    public MediaCollection familydrive;
}
