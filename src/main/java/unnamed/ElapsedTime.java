package unnamed;

/**
 * A span of time told in the unit a person would use: each getter gives the whole span in that
 * unit, rounded to the nearest. A month counts 30 days and a year 365.
 */
public final class ElapsedTime {

    public final long millis;

    public ElapsedTime(long millis) {
        this.millis = millis;
    }

    public int getSeconds() {
        return (int) Math.round(millis / 1000.0);
    }

    public int getMinutes() {
        return (int) Math.round(millis / 60000.0);
    }

    public int getHours() {
        return (int) Math.round(millis / 3600000.0);
    }

    public int getDays() {
        return (int) Math.round(millis / 86400000.0);
    }

    public int getMonths() {
        return (int) Math.round(millis / (30 * 86400000.0));
    }

    public int getYears() {
        return (int) Math.round(millis / (365 * 86400000.0));
    }
}
