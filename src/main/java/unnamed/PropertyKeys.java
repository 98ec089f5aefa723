package unnamed;

/**
 * Names the analytics properties that are sent under the app's own name beside their generic key,
 * as "BriroTix Device Model" stands beside "device_model".
 */
public class PropertyKeys {

    public static final String PREFIX = "BriroTix ";

    public static String keyFor(String name) {
        return PREFIX + name;
    }
}
