package draw3;

/**
 * Shared helpers for 3D points and directions held as double[3]. A line is {p1, p2}; a plane is
 * {point on plane, normal}.
 */
public class Math3 {
	/**
	 * Public and mutable, so changing it alters every tolerance check below.
	 */
	public static double EPSILON = 0.00001;
	public static boolean almostEquals(double n1, double n2){
		double diff = n1 - n2;
		if (diff < 0){
			diff = -diff;
		}
		// Strict comparison: 1.0 and 1.000005 match, but a difference of exactly EPSILON does not.
		if (diff < EPSILON){
			return true;
		}
		return false;
	}
	public static double[][] getBallLineIntersection(double[][] line, double[] point, double r){
		double p1x = line[0][0];
		double p1y = line[0][1];
		double p1z = line[0][2];
		double p2x = line[1][0];
		double p2y = line[1][1];
		double p2z = line[1][2];
		boolean xEquals = almostEquals(p1x,p2x);
		boolean yEquals = almostEquals(p1y,p2y);
		boolean zEquals = almostEquals(p1z,p2z);
		// A zero-length segment gives no direction, so an empty result is returned rather than
		// dividing by zero.
		if (xEquals && yEquals && zEquals){
			//both points coincide, so there is no line
			return new double[][]{};
		}
		//detect which case it is
		if (!xEquals){
			//The most general case, p1x != p2x, so we can solve:
			return getBallLineIntersection0(line, point, r);
		}else{
			//a special case occurs, x does not change along the line, so swap it with an axis that does
			if (!yEquals){
				//switch those with Y
				switchXY(line);
				// The centre must be swapped along with the line so both stay in the same axis
				// frame.
				switchXY(point);
				double[][] intersection = getBallLineIntersection0(line, point, r);
				// Swapping back restores the caller's arrays, which were changed in place.
				switchXY(line);
				switchXY(point);
				// Each result point is swapped back into the caller's axis frame; an empty result
				// loops zero times.
				switchXY(intersection);
				return intersection;
			}else if (!zEquals){
				//switch those with Z
				switchXZ(line);
				switchXZ(point);
				double[][] intersection = getBallLineIntersection0(line, point, r);
				switchXZ(line);
				switchXZ(point);
				switchXZ(intersection);
				return intersection;
			}
			// Reached only if all three axes match, which already returned above.
			throw new RuntimeException("Error state.");
		}
	}
	/*
	Requires the two line points to differ in x, otherwise the slopes divide by 0.
	 */
	protected static double[][] getBallLineIntersection0(double[][] line, double[] point, double r){
		double x1 = line[0][0];
		double y1 = line[0][1];
		double z1 = line[0][2];
		double x2 = line[1][0];
		double y2 = line[1][1];
		double z2 = line[1][2];
		
		double a = point[0];
		double b = point[1];
		double c = point[2];
		
		// Slopes of y and z per unit of x, so every line point is (x, y1+g*(x-x1), z1+h*(x-x1)).
		double g = (y1-y2)/(x1-x2);
		double h = (z1-z2)/(x1-x2);
		
		//Solve the quadratic formula for t
		double k = x1-a;
		double l = y1-b;
		double m = z1-c;
		
		// Coefficients of t^2 + (l+g(t-k))^2 + (m+h(t-k))^2 - r = 0 after expansion.
		double A = 1+g*g+h*h;
		double B = -2*(g*g+h*h)*k+2*(g*l+h*m);
		double C = -r+(g*g+h*h)*k*k-2*k*(g*l+h*m)+l*l+m*m;
		
		//Now solve the quadratic
		
		double discriminant = B*B-4*A*C;
		if (discriminant < 0){
			//No solution
			return new double[][]{};
		}else if (discriminant == 0){
			//Double solution
			double t = -B/(2*A);
			double x = t+a;
			double y = l + g*(t-k)+b;
			double z = m + h*(t-k)+c;
			return new double[][]{{x,y,z}};
		}else{
			//Two solutions
			//Solve the two t-values: x(t) and y(t) are given, along with references to a,b,c
			double sqrtDis = Math.sqrt(discriminant);
			// The t1 point always has x no greater than the t2 point, since A > 0.
			double t1 = (-B-sqrtDis)/(2*A);
			double px1 = t1+a;
			double py1 = l + g*(t1-k)+b;
			double pz1 = m + h*(t1-k)+c;
			double t2 = (-B+sqrtDis)/(2*A);
			double px2 = t2+a;
			double py2 = l + g*(t2-k)+b;
			double pz2 = m + h*(t2-k)+c;
			return new double[][]{{px1,py1,pz1},{px2,py2,pz2}};
		}
		
	}
	protected static void switchXY(double[] point){
		double t = point[0];
		point[0] = point[1];
		point[1] = t;
	}
	protected static void switchXY(double[][] points){
		for (int i = 0; i<points.length; i++){
			double t = points[i][0];
			points[i][0] = points[i][1];
			points[i][1] = t;
		}
	}
	protected static void switchXZ(double[] point){
		double t = point[0];
		point[0] = point[2];
		point[2] = t;
	}
	protected static void switchXZ(double[][] points){
		for (int i = 0; i<points.length; i++){
			double t = points[i][0];
			points[i][0] = points[i][2];
			points[i][2] = t;
		}
	}
	/*
	Might have at most one intersection
	 */
	public static double[] getPlaneLineIntersection(double[][] line, double[][] plane){
		double p1x = line[0][0];
		double p1y = line[0][1];
		double p1z = line[0][2];
		double p2x = line[1][0];
		double p2y = line[1][1];
		double p2z = line[1][2];
		boolean xEquals = almostEquals(p1x,p2x);
		boolean yEquals = almostEquals(p1y,p2y);
		boolean zEquals = almostEquals(p1z,p2z);
		if (xEquals && yEquals && zEquals){
			//both points coincide, so there is no line
			return new double[]{};
		}
		//detect which case it is
		if (!xEquals){
			//The most general case, p1x != p2x, so we can solve:
			return getPlaneLineIntersection0(line, plane);
		}else{
			//a special case occurs, x does not change along the line, so swap it with an axis that does
			if (!yEquals){
				//switch those with Y
				switchXY(line);
				// The plane's point and normal are swapped too, so the dot products stay
				// consistent.
				switchXY(plane);
				double[] answer = getPlaneLineIntersection0(line, plane);
				switchXY(line);
				switchXY(plane);
				// Checked first because switchXY on an empty array would index out of bounds.
				if (answer.length==0){
					return answer;
				}
				switchXY(answer);
				return answer;
			}else if (!zEquals){
				//switch those with Z
				switchXZ(line);
				switchXZ(plane);
				double[] answer = getPlaneLineIntersection0(line, plane);
				switchXZ(line);
				switchXZ(plane);
				if (answer.length==0){
					return answer;
				}
				switchXZ(answer);
				return answer;
			}
			throw new RuntimeException("Error state.");
		}
	}
	protected static double[] getPlaneLineIntersection0(double[][] line, double[][] plane){
		double x1 = line[0][0];
		double y1 = line[0][1];
		double z1 = line[0][2];
		double x2 = line[1][0];
		double y2 = line[1][1];
		double z2 = line[1][2];
		double nx = plane[1][0];
		double ny = plane[1][1];
		double nz = plane[1][2];
		
		if (nx==0 && ny==0 && nz==0){
			throw new RuntimeException("Invalid parameters.");
		}
		//plane constant: n*p0
		double c = plane[0][0]*nx+plane[0][1]*ny+plane[0][2]*nz;
		
		// Unlike the ball case, t here is the x coordinate itself.
		double g = (y1-y2)/(x1-x2);
		double h = (z1-z2)/(x1-x2);
		
		//Solve n*(t, y1+g*(t-x1), z1+h*(t-x1)) = c for t, giving:
		double t = -(-c-ny*g*x1-nz*h*x1+ny*y1+nz*z1)/(nx+ny*g+nz*h);
		// A zero denominator means the direction (1,g,h) is perpendicular to the normal, so the
		// line is parallel to the plane.
		if (nx+ny*g+nz*h==0){
			//No intersection
			return new double[]{};
		}
		
		return new double[]{t,y1+g*(t-x1),z1+h*(t-x1)};
	}
	public static double[] crossProduct(double[] n1, double[] n2){
		double[] answer = new double[3];
		// Example: (1,0,0) x (0,1,0) = (0,0,1).
		answer[0] = n1[1]*n2[2]-n1[2]*n2[1];
		answer[1] = n1[2]*n2[0]-n1[0]*n2[2];
		answer[2] = n1[0]*n2[1]-n1[1]*n2[0];
		return answer;
	}
	public static double[] getPerpendicularDirection(double[] n1, double[] n2){
		// After normalising, the result's length is the sine of the angle between the inputs;
		// parallel inputs give a zero vector.
		n1 = getNormalizedDirection(n1);
		n2 = getNormalizedDirection(n2);
		double[] answer = new double[3];
		answer[0] = n1[1]*n2[2]-n1[2]*n2[1];
		answer[1] = n1[2]*n2[0]-n1[0]*n2[2];
		answer[2] = n1[0]*n2[1]-n1[1]*n2[0];
		return answer;
	}
	/**
	 * Returns 2D coordinates: signed distances of point from the planes through oldPlane[0] with
	 * normals newXAxis and newYAxis.
	 */
	public static double[] transform(double[] point, double[][] oldPlane, double[] newYAxis){
		//Let newYAxis be the new y axis, and let the x axis be the direction perpendicular to that and the plane normal
		double[] newXAxis = getPerpendicularDirection(oldPlane[1],newYAxis);
		double[][] newFace = new double[][]{oldPlane[0],newXAxis};
		double[][] faceTwo = new double[][]{oldPlane[0],newYAxis};
		double x = distancePlanePoint(newFace, point);
		double y = distancePlanePoint(faceTwo, point);
		return new double[]{x,y};
	}
	public static double distancePlanePoint(double[][] plane, double[] point){
		double nx = plane[1][0];
		double ny = plane[1][1];
		double nz = plane[1][2];
		// Stepping one normal length each way gives a line that meets the plane at the foot of the
		// perpendicular.
		double[] f = new double[]{point[0]+nx,point[1]+ny,point[2]+nz};
		double[] b = new double[]{point[0]-nx,point[1]-ny,point[2]-nz};
		//Now we have a front point f and a back point b
		double[] intersection = getPlaneLineIntersection(new double[][]{f,b},plane);
		double fp = distance(f,intersection);
		double bp = distance(b,intersection);
		double dp = distance(point,intersection);
		// Positive on the side the normal points to. Plane z=0, normal (0,0,1), point (0,0,2):
		// fp=3, bp=1, so +2.
		if (fp > bp){
			return dp;
		}
		return -dp;
	}
	public static double[] getPointOnPlane(double[][] plane, double[] point){
		double nx = plane[1][0];
		double ny = plane[1][1];
		double nz = plane[1][2];
		double[] f = new double[]{point[0]+nx,point[1]+ny,point[2]+nz};
		// Projects point along the normal onto the plane.
		return getPlaneLineIntersection(new double[][]{f,point},plane);
	}
	/**
	 * A zero vector gives NaN components (0/0).
	 */
	public static double[] getNormalizedDirection(double[] a){
		double norm = 0;
		for (int i = 0; i<a.length; i++){
			norm+=a[i]*a[i];
		}
		norm=Math.sqrt(norm);
		double[] b = new double[a.length];
		for (int i = 0; i<a.length; i++){
			b[i]=a[i]/norm;
		}
		return b;
	}
	public static double distance(double[] p1, double[] p2){
		double d = 0;
		// Only the first three components count.
		for (int i = 0; i<3; i++){
			double t = p1[i]-p2[i];
			d+=t*t;
		}
		return Math.sqrt(d);
	}
	public static double getNorm(double[] a){
		double norm = 0;
		for (int i = 0; i<a.length; i++){
			norm+=a[i]*a[i];
		}
		return Math.sqrt(norm);
	}
	/**
	 * True when each coordinate of b lies between a and c inclusive; coordinates where a equals c
	 * are not checked.
	 */
	public static boolean inOrder(double[] a, double[] b, double[] c){
		for (int i = 0; i<a.length; i++){
			if (a[i]!=c[i]){
				if (b[i]<a[i] && b[i]<c[i]){
					return false;
				}
				if (b[i]>a[i] && b[i]>c[i]){
					return false;
				}
			}
		}
		return true;
	}
	public static String toString(double[] a){
		// Requires at least one element, since the last one is read unconditionally.
		String out = "(";
		for (int i = 0; i < a.length-1; i++){
			out+=a[i]+",";
		}
		return out+a[a.length-1]+")";
	}
	public static String toString(double[][] a){
		String out = "{";
		for (int i = 0; i < a.length-1; i++){
			out+=toString(a[i])+",";
		}
		return out+toString(a[a.length-1])+"}";
	}
	public static void print(double[] a){
		System.out.print(toString(a));
	}
	public static void println(double[] a){
		System.out.println(toString(a));
	}
	public static void print(double[][] a){
		System.out.print(toString(a));
	}
	public static void println(double[][] a){
		System.out.println(toString(a));
	}
}
