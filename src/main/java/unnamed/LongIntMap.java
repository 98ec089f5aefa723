/*
 * A HashMap from Long keys to Integer values that is also JsonConvertible.
 */
package unnamed;

import java.util.HashMap;

public class LongIntMap extends HashMap<Long, Integer> implements JsonConvertible { }
