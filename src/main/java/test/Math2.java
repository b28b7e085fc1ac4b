/*
 * Geometry helpers for 3D points given as {x, y, z}: Euclidean distance, the circle through three
 * points, and the sphere through four. Both fitting methods return {x, y, z, r}.
 */
package test;

public class Math2 {
	
	public static double distance(double[] p1, double[] p2) {
		double dx = p1[0] - p2[0];
		double dy = p1[1] - p2[1];
		double dz = p1[2] - p2[2];
		return Math.sqrt(dx * dx + dy * dy + dz * dz);
	}

	/**
	 * Intersects three planes with Cramer's rule: the two perpendicular bisector planes of p1p2
	 * and p1p3, and the plane through p1 whose normal is their cross product. Collinear points
	 * make the denominator zero, and double division then yields NaN or Infinity rather than an
	 * exception. Example: (0,0,0), (2,0,0), (0,2,0) give center (1,1,0) and r = √2.
	 */
	public static double[] getDisk(double[] p1, double[] p2, double[] p3) {
		
		//外接圆：两个中垂面与三点所在平面的交点为圆心
		double a11 = p1[0] - p2[0]; double b11 = p1[1] - p2[1]; double c11 = p1[2] - p2[2];
		// Bisector plane a·x + b·y + c·z = d, where d is the normal dotted with the midpoint.
		double d11 = a11 * (p1[0] + p2[0]) / 2 + b11 * (p1[1] + p2[1]) / 2 + c11 * (p1[2] + p2[2]) / 2;
		double a21 = p1[0] - p3[0]; double b21 = p1[1] - p3[1]; double c21 = p1[2] - p3[2];
		double d21 = a21 * (p1[0] + p3[0]) / 2 + b21 * (p1[1] + p3[1]) / 2 + c21 * (p1[2] + p3[2]) / 2;
		// Cross product of the two differences, which is normal to the plane of the three points.
		double a31 = b11 * c21 - c11 * b21;
		double b31 = c11 * a21 - a11 * c21;
		double c31 = a11 * b21 - b11 * a21;
		double d31 = a31 * p1[0] + b31 * p1[1] + c31 * p1[2];
		
        double x = -((b31 * c21 * d11 - b21 * c31 * d11 - b31 * c11 * d21 + b11 * c31 * d21 + b21 * c11 * d31 - b11 * c21 * d31) / 
        		(-a31 * b21 * c11 + a21 * b31 * c11 + a31 * b11 * c21 - a11 * b31 * c21 - a21 * b11 * c31 + a11 * b21 * c31));
        double y = -((a31 * c21 * d11 - a21 * c31 * d11 - a31 * c11 * d21 + a11 * c31 * d21 + a21 * c11 * d31 - a11 * c21 * d31) / 
        		(a31 * b21 * c11 - a21 * b31 * c11 - a31 * b11 * c21 + a11 * b31 * c21 + a21 * b11 * c31 - a11 * b21 * c31));
        double z = -((a31 * b21 * d11 - a21 * b31 * d11 - a31 * b11 * d21 + a11 * b31 * d21 + a21 * b11 * d31 - a11 * b21 * d31) / 
        		(-a31 * b21 * c11 + a21 * b31 * c11 + a31 * b11 * c21 - a11 * b31 * c21 - a21 * b11 * c31 + a11 * b21 * c31));
		double d1 = p1[0] - x;
		double d2 = p1[1] - y;
		double d3 = p1[2] - z;
		double r = Math.sqrt(d1 * d1 + d2 * d2 + d3 * d3);
		return new double[]{x, y, z, r};
	}
	
	/**
	 * Solves for the point equidistant from p1 and from each of p2, p3 and p4, again with Cramer's
	 * rule. Coplanar points make the denominator zero. Example: (0,0,0), (2,0,0), (0,2,0), (0,0,2)
	 * give center (1,1,1) and r = √3.
	 */
	public static double[] getBall(double[] p1, double[] p2, double[] p3, double[] p4) {
		
		//外接球：三个中垂面的交点为球心
		double a1 = p1[0] - p2[0]; double b1 = p1[1] - p2[1]; double c1 = p1[2] - p2[2];
		double d1 = a1 * (p1[0] + p2[0]) / 2 + b1 * (p1[1] + p2[1]) / 2 + c1 * (p1[2] + p2[2]) / 2;
		double a2 = p1[0] - p3[0]; double b2 = p1[1] - p3[1]; double c2 = p1[2] - p3[2];
		double d2 = a2 * (p1[0] + p3[0]) / 2 + b2 * (p1[1] + p3[1]) / 2 + c2 * (p1[2] + p3[2]) / 2;
		double a3 = p1[0] - p4[0]; double b3 = p1[1] - p4[1]; double c3 = p1[2] - p4[2];
		double d3 = a3 * (p1[0] + p4[0]) / 2 + b3 * (p1[1] + p4[1]) / 2 + c3 * (p1[2] + p4[2]) / 2;
		
		double x = -(b3 * c2 * d1 - b2 * c3 * d1 - b3 * c1 * d2 + b1 * c3 * d2 + b2 * c1 * d3 - b1 * c2 * d3) / 
				(-a3 * b2 * c1 + a2 * b3 * c1 + a3 * b1 * c2 - a1 * b3 * c2 - a2 * b1 * c3 + a1 * b2 * c3);
		double y = -((a3 * c2 * d1 - a2 * c3 * d1 - a3 * c1 * d2 + a1 * c3 * d2 + a2 * c1 * d3 - a1 * c2 * d3) / 
				(a3 * b2 * c1 - a2 * b3 * c1 - a3 * b1 * c2 + a1 * b3 * c2 + a2 * b1 * c3 - a1 * b2 * c3));
		double z = -(a3 * b2 * d1 - a2 * b3 * d1 - a3 * b1 * d2 + a1 * b3 * d2 + a2 * b1 * d3 - a1 * b2 * d3) / 
				(-a3 * b2 * c1 + a2 * b3 * c1 + a3 * b1 * c2 - a1 * b3 * c2 - a2 * b1 * c3 + a1 * b2 * c3);
		double[] q1 = {x, y, z};
		double r = distance(p1, q1);
		return new double[]{x, y, z, r};
	}
	
}
