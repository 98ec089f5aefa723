package unnamed;

/**
 * Mutable holder for a name, a url and a target. No field is checked.
 */
public class RouteEntry
{
    public String name;
    public String url;
    public RouteTarget target;

    public RouteEntry(String name, String url, RouteTarget target)
    {
        this.name = name;
        this.url = url;
        this.target = target;
    }
}
