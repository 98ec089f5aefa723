package unnamed;

/**
 * Natural cubic spline through n points with increasing x: a smooth curve whose second
 * derivative is zero at both ends. interpolate gives the curve's value at any x; outside the
 * points the end pieces continue.
 */
public class CubicSpline {

    public final double[] x;
    public final double[] y;
    public final int n;
    /**
     * Second derivative of the curve at each point.
     */
    public final double[] second;

    public CubicSpline(double[] x, double[] y, int n) {
        this.x = x;
        this.y = y;
        this.n = n;
        this.second = new double[n];
        if (n < 3) {
            return;
        }
        // Tridiagonal system for the inner second derivatives, solved by forward elimination.
        double[] diagonal = new double[n];
        double[] rhs = new double[n];
        for (int i = 1; i < n - 1; i++) {
            double left = x[i] - x[i - 1];
            double right = x[i + 1] - x[i];
            diagonal[i] = 2 * (left + right);
            rhs[i] = 6 * ((y[i + 1] - y[i]) / right - (y[i] - y[i - 1]) / left);
            if (i > 1) {
                double factor = left / diagonal[i - 1];
                diagonal[i] -= factor * left;
                rhs[i] -= factor * rhs[i - 1];
            }
        }
        for (int i = n - 2; i >= 1; i--) {
            double right = x[i + 1] - x[i];
            second[i] = (rhs[i] - (i < n - 2 ? right * second[i + 1] : 0)) / diagonal[i];
        }
    }

    public double interpolate(double at) {
        if (n == 1) {
            return y[0];
        }
        int i = 0;
        while (i < n - 2 && at > x[i + 1]) {
            i++;
        }
        double h = x[i + 1] - x[i];
        double a = (x[i + 1] - at) / h;
        double b = (at - x[i]) / h;
        return a * y[i] + b * y[i + 1]
                + ((a * a * a - a) * second[i] + (b * b * b - b) * second[i + 1]) * h * h / 6;
    }
}
