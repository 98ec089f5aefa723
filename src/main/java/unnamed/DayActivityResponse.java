package unnamed;

/**
 * The media of one day with activity, grouped, for "this day".
 */
public class DayActivityResponse implements JsonConvertible {

    public PlaylistCollection dayActivity;
}
