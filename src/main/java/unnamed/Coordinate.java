package unnamed;

import java.text.DecimalFormat;

/**
 * A immutable Coordinate class which encapsulates a latitude-longitude coordinate
 */
public final class Coordinate {
    public final double latitude;
    public final double longitude;

    public Coordinate(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * Converts a decimal coordinate to a DMS.
     *
     * @param coordinate decimal coordinate
     * @return DMS triplet.
     */
    public static double[] toDegreesMinutesSeconds(double coordinate) {
        // % keeps the sign, so abs makes minutes and seconds positive, and the int cast truncates
        // degrees toward zero. For example, -10.5625 gives [-10, 33, 45].
        final double mod = coordinate % 1;
        final double decimal = Math.abs(mod * 60);
        return new double[] {
                (int) coordinate, (int) decimal, decimal % 1 * 60
        };
    }

    /**
     * Converts a decimal coordinate to a DMS string.
     *
     * @param coordinate decimal coordinate to convert
     * @return String containing the DMS string.
     */
    public static String formatDms(final double coordinate) {
        final double [] result = toDegreesMinutesSeconds(coordinate);
        // Up to two decimals with none padded, so [10, 33, 45] formats as 10° 33' 45".
        final DecimalFormat decimalFormat = new DecimalFormat("0.##");
        return String.format("%s° %s' %s\"",
                decimalFormat.format(result[0]),
                decimalFormat.format(result[1]),
                decimalFormat.format(result[2])
        );
    }

    /**
     * Converts a set of Exif coordinates to a single decimal coordinate.
     *
     * @param degrees degrees
     * @param minutes minutes
     * @param seconds seconds
     * @param negative indicate if the decimal coordinates will be converted to a negative
     * @return decimal coordinate, negative if the reference coordinate indicates, or null if it is NaN
     */
    public static Double toDecimal(final Fraction degrees, final Fraction minutes,
                                   final Fraction seconds, final boolean negative) {
        // Only degrees are made positive, and the sign comes from negative. For example, 10, 33
        // and 45 give 10 + 0.55 + 0.0125 = 10.5625. A NaN in any part makes the sum NaN.
        final double result = Math.abs(degrees.doubleValue()) +
                (minutes.doubleValue() / 60) + (seconds.doubleValue() / 3600);
        // Ensure NaN fails.
        if (Double.isNaN(result)) {
            return null;
        }
        return negative ? result * -1 : result;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final Coordinate that = (Coordinate) o;

        return Double.compare(that.latitude, latitude) == 0
                && Double.compare(that.longitude, longitude) == 0;
    }

    @Override
    public int hashCode() {
        long temp;
        // -0.0 != 0.0 is false, so both zeros hash to 0. Equal objects still hash equally.
        temp = latitude != 0.0d ? Double.doubleToLongBits(latitude) : 0L;
        int result = (int) (temp ^ (temp >>> 32));
        temp = longitude != 0.0d ? Double.doubleToLongBits(longitude) : 0L;
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        return result;
    }

    /**
     * Represents a coordinate as a "latitude, longitude" string.
     * @return string with latitude and a longitude
     */
    @Override
    public String toString() {
        // Plain decimal degrees, not DMS.
        return latitude + ", " + longitude;
    }

}
