/*
 * Holds a single app name string; the two factory methods each return an identity with a fixed,
 * hard-coded name.
 */
package unnamed;

public final class AppIdentity {
    public String m_name;

    public AppIdentity(String name) {
        this.m_name = name;
    }

    public static AppIdentity forGalleryApp() {
        return new AppIdentity("migallery");
    }
    public static AppIdentity forAndroidApp() {
        return new AppIdentity("brirotix-android");
    }

    public String getName() {
        return m_name;
    }
}
