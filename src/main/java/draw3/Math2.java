/*
 * Plane geometry helpers on points stored as double arrays, reading only indexes 0 and 1.
 */
package draw3;

public class Math2 {
	/**
	 * Lifts the segment and the center to z=0, passes them to Math3.getBallLineIntersection and
	 * keeps the x and y of each returned point, so the result has as many points as that call
	 * returns.
	 */
	public static double[][] getCircleLineIntersection(double[][] lpoints, double[] center, double r) {
		double[][] points = Math3.getBallLineIntersection(
				new double[][]{new double[]{lpoints[0][0], lpoints[0][1], 0},
					new double[]{lpoints[1][0], lpoints[1][1], 0}},
				new double[]{center[0], center[1], 0},
				r
			);
		double[][] res = new double[points.length][];
		for(int i = 0; i < points.length; i++) {
			res[i] = new double[2];
			res[i][0] = points[i][0];
			res[i][1] = points[i][1];
		}
		return res;
	}
	//intersection of passing lines
	public static double[] getLineLineIntersection(double[][] points1, double[][] points2) {
		double x1 = points1[0][0];
		double y1 = points1[0][1];
		double x2 = points1[1][0];
		double y2 = points1[1][1];
		double x3 = points2[0][0];
		double y3 = points2[0][1];
		double x4 = points2[1][0];
		double y4 = points2[1][1];
		if(Math3.almostEquals(x1, x2)) {
			if(Math3.almostEquals(x3, x4))
				return null;
			double a3 = (y4 - y3) / (x4 - x3);
			double b3 = y3 - a3*x3;
			return new double[] {x1, a3*x1+b3};
		}
		else if(Math3.almostEquals(x3, x4)) {
			double a1 = (y2 - y1) / (x2 - x1);
			double b1 = y1 - a1*x1;
			return new double[] {x3, a1*x3+b1};
		}
		else {
			double a1 = (y2 - y1) / (x2 - x1);
			double a2 = (y4 - y3) / (x4 - x3);
			if(Math3.almostEquals(a1, a2))	//parallel lines do not intersect
				return null;
			//a1*x + b1 = a2*x + b2 -> x = (b2 - b1) / (a1 - a2)
			double b1 = y1 - a1*x1;
			double b2 = y3 - a2*x3;
			double x = (b2 - b1) / (a1 - a2);
			return new double[] {x, a1*x+b1};
		}
	}
	/**
	 * Rotates a quarter turn counterclockwise; (1,0) gives (0,1).
	 */
	public static double[] getPerpendicularDirection(double[] direction) {
		return new double[] {-direction[1], direction[0]};
	}
	/**
	 * Checks only that p2 lies between p1 and p3 on each axis where p1 and p3 differ, not that the
	 * points are collinear; p1=(0,0), p3=(4,0), p2=(2,5) gives true because y is skipped.
	 */
	public static boolean inOrder(double[] p1, double[] p2, double[] p3) {
		for(int i = 0; i < 2; i++)
			if(p1[i] != p3[i]) {
				if(p2[i] < p1[i] && p2[i] < p3[i])
					return false;
				if(p2[i] > p1[i] && p2[i] > p3[i])
					return false;
			}
		return true;
	}
	/**
	 * Euclidean distance over the first two coordinates.
	 */
	public static double distance(double[] p1, double[] p2) {
		double res = 0;
		for(int i = 0; i < 2; i++) {
			double a = (p1[i]-p2[i]);
			res += a*a;
		}
		return Math.sqrt(res);
	}
}
