package unnamed;

public class ItemRecord2 {
    public String title;
    public String label;
    public String subtitle;
    public String url;
    public String token;
    public double longitude;
    public double latitude;
    public int count;
    public int type;
    public int level;
    public int status;
    /**
     * Boxed, so unlike id it can be null.
     */
    public Long parentId;
    public long id;
    public boolean visible;
    public boolean favorite;
    public int sortOrder;
}
