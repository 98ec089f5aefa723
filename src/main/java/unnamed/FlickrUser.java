package unnamed;

/**
 * The Flickr user the import is authorized for.
 */
public class FlickrUser {

    public String id;
    public String userName;

    public String getId() {
        return id;
    }

    public String getUserName() {
        return userName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
