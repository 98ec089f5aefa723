package unnamed;

/**
 * The server's answer when a two-factor challenge was sent: the channel the code went to.
 */
public class ChallengeResponse implements JsonConvertible {

    public String challengeType;
}
