package unnamed;

import java.util.Random;

/**
 * Gives the Random to draw from.
 */
public abstract class BaseParamFunction {

    public abstract Random getRandom();
}
