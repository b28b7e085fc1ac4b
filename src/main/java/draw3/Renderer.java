/*
 * Works as a perspective camera for a 3D scene. It keeps an eye point (viewPoint), a target
 * (viewCenter) and an up vector, plus a screen plane at DISTANCE_POINT_PLANE along the view
 * direction whose centre is cached in planeCenter. render and renderLine project space points onto
 * that plane and scale them to display units, and reverseRender maps display coordinates back into
 * space. The move methods change the camera in place, and each one that moves the eye or target
 * recomputes planeCenter afterwards. The arrays handed to init are stored, not copied, so camera
 * moves also write into the caller's arrays.
 */
package draw3;

public class Renderer implements Field.Renderer {
	public static double DISTANCE_POINT_PLANE = 10; // 視線上の点からスクリーン
													// までの距離
	public static double VIEW_ANGLE = Math.PI / 2;
	/**
	 * Display units per screen unit are DISPLAY_RADIUS / viewRadius; with the defaults viewRadius
	 * is 10 * tan(PI/4) = 10, so one screen unit becomes 100 display units.
	 */
	public static double DISPLAY_RADIUS = 1000;
	public static double MAX_VIEW_DISTANCE = 10000;

	/**
	 * These points are shared with callers: init keeps the passed arrays, getViewCenter returns
	 * viewCenter itself, and moves such as moveForward and setViewDistance write into them element
	 * by element.
	 */
	protected double viewPoint[];
	protected double viewCenter[];
	protected double planeCenter[];
	protected double up[];
	protected double viewRadius; // スクリーンの最大半径

	/**
	 * 
	 * @param _viewPoint
	 *            視線位置
	 * @param _viewCenter
	 *            視線の中心の先の座標
	 * @param _up
	 *            上方を表すベクトル
	 */
	public Renderer(double[] _viewPoint, double[] _viewCenter, double[] _up) {
		init(_viewPoint, _viewCenter, _up);
	}

	/**
	 * Expects at least nine whitespace-separated numbers in the order eye, target, up, the same
	 * order toString writes. A leading space makes split return an empty first token, which
	 * parseDouble rejects, and fewer than nine tokens throw ArrayIndexOutOfBoundsException.
	 */
	public Renderer(String state) {
		double[] _viewPoint = new double[3];
		double[] _viewCenter = new double[3];
		double[] _up = new double[3];
		String data[] = state.split("\\s+");
		_viewPoint[0] = Double.parseDouble(data[0]);
		_viewPoint[1] = Double.parseDouble(data[1]);
		_viewPoint[2] = Double.parseDouble(data[2]);
		_viewCenter[0] = Double.parseDouble(data[3]);
		_viewCenter[1] = Double.parseDouble(data[4]);
		_viewCenter[2] = Double.parseDouble(data[5]);
		_up[0] = Double.parseDouble(data[6]);
		_up[1] = Double.parseDouble(data[7]);
		_up[2] = Double.parseDouble(data[8]);
		init(_viewPoint, _viewCenter, _up);
	}

	/**
	 * Keeps the eye and target arrays as given, then rebuilds up from the view direction in two
	 * Math3.getPerpendicularDirection steps, so the stored up is derived rather than the raw _up.
	 * Every other method reads the fields set here.
	 */
	public void init(double[] _viewPoint, double[] _viewCenter, double[] _up) {
		viewPoint = _viewPoint;
		viewCenter = _viewCenter;
		double direction[] = new double[]{viewCenter[0] - viewPoint[0], viewCenter[1] - viewPoint[1], viewCenter[2] - viewPoint[2]};
		// toString writes this derived up, not _up, so text from toString fed back through
		// the String constructor rebuilds up from itself.
		up = Math3.getPerpendicularDirection(direction, _up);
		up = Math3.getPerpendicularDirection(up, direction);
		planeCenter = getPlaneCenter(_viewPoint, _viewCenter);
		// Read from the static fields at this moment; changing DISTANCE_POINT_PLANE or VIEW_ANGLE
		// later leaves viewRadius stale until init runs again, while getPlaneCenter and the move
		// limits pick up the new value at once.
		viewRadius = DISTANCE_POINT_PLANE * Math.tan(VIEW_ANGLE / 2);
	}

	public String toString() {
		return "" + viewPoint[0] + " " + viewPoint[1] + " " + viewPoint[2] + " " + viewCenter[0] + " "
				+ viewCenter[1] + " " + viewCenter[2] + " " + up[0] + " " + up[1] + " " + up[2];
	}

	/**
	 * Walks DISTANCE_POINT_PLANE from the eye along the unit view direction. Example: eye (0,0,0)
	 * and target (0,0,50) give (0,0,10). Eye and target at the same spot make l0 zero and every
	 * coordinate NaN.
	 */
	public static double[] getPlaneCenter(double viewPoint[], double viewCenter[]) {
		double x0 = viewCenter[0] - viewPoint[0];
		double y0 = viewCenter[1] - viewPoint[1];
		double z0 = viewCenter[2] - viewPoint[2];
		double l0 = Math3.distance(viewPoint, viewCenter);
		return new double[]{viewPoint[0] + DISTANCE_POINT_PLANE * (x0 / l0), viewPoint[1] + DISTANCE_POINT_PLANE * (y0 / l0), viewPoint[2] + DISTANCE_POINT_PLANE * (z0 / l0)};
	}

	/**
	 * Prints up and its length, the unit view direction, a right vector and a second up derived
	 * from them, and planeCenter next to a freshly computed one, so a drifting frame or a stale
	 * cached plane shows as a mismatch.
	 */
	public void printInfo() {
		double O[] = new double[]{0, 0, 0};
		
		System.out.print("up=");
		Math3.println(up);
		System.out.println("  len=" + Math3.distance(up, O));
		
		double directionC[] = Math3.getNormalizedDirection(new double[]{viewCenter[0] - viewPoint[0], viewCenter[1] - viewPoint[1], viewCenter[2] - viewPoint[2]});
		System.out.print("directionC=");
		Math3.println(directionC);
		
		double directionR[] = Math3.getPerpendicularDirection(directionC, up);
		System.out.print("directionR=");
		Math3.println(directionR);
		
		double up2[] = Math3.getPerpendicularDirection(directionR, directionC);
		System.out.print("up2=");
		Math3.println(up2);
		System.out.println("  len=" + Math3.distance(up2, O));

		System.out.print("planeCenter=");
		Math3.println(planeCenter);
		
		double planeCenter2[] = getPlaneCenter(viewPoint, viewCenter);
		System.out.print("planeCenter2=");
		Math3.println(planeCenter2);

	}

	/**
	 * Returns the live array; writing into it moves the target without refreshing planeCenter.
	 */
	public double[] getViewCenter() {
		return viewCenter;
	}

	/**
	 * 空間中の点を２次元平面に投影する
	 * 
	 * @param point
	 *            空間中の点
	 * @return 画面上の座標
	 */
	public double[] render(double[] point) {
		// Casts the line from the eye to the point and intersects it with the screen plane, given
		// as planeCenter plus the unit view direction as normal.
		double line[][] = new double[2][];
		line[0] = viewPoint;
		line[1] = point;

		double normal[] = Math3.getNormalizedDirection(new double[]{viewCenter[0] - viewPoint[0], viewCenter[1] - viewPoint[1], viewCenter[2] - viewPoint[2]});
		double plane[][] = new double[2][];
		plane[0] = planeCenter;
		plane[1] = normal;
		double intersection[] = Math3.getPlaneLineIntersection(line, plane);
		// An empty array from getPlaneLineIntersection means no crossing was found; null tells
		// callers such as renderLine that the point is not drawable.
		if (intersection.length == 0) return null;
		// 交点が線分の上にあるかチェック
		if (!Math3.inOrder(viewPoint, intersection, point)) return null;
		// Only points whose screen crossing passed the inOrder check get here; the result is in
		// display units.
		return transform(intersection, plane, up, viewRadius);
	}

	/**
	 * Math3.transform turns the plane point into 2D coordinates oriented by up, then both are
	 * scaled by DISPLAY_RADIUS / viewRadius. Example with defaults: (2, -1) becomes (200, -100).
	 */
	public static double[] transform(double[] intersection, double[][] plane, double[] up, double viewRadius) {
		double t[] = Math3.transform(intersection, plane, up);
		t[0] = t[0] * DISPLAY_RADIUS / viewRadius;
		t[1] = t[1] * DISPLAY_RADIUS / viewRadius;
		return t;
	}

	/**
	 * Clips a segment: both ends undrawable gives null, both drawable gives the two projections,
	 * and exactly one undrawable end is replaced by the point where the whole segment crosses the
	 * screen plane.
	 */
	public double[][] renderLine(double line[][]) {
		double[][] displayLine = new double[2][];
		displayLine[0] = render(line[0]);
		displayLine[1] = render(line[1]);
		if (displayLine[0] == null && displayLine[1] == null) return null;
		if (displayLine[0] != null && displayLine[1] != null) return displayLine;

		// Only the mixed case gets here; the segment is intersected with the same plane render
		// uses, and an empty result drops the segment.
		double normal[] = Math3.getNormalizedDirection(new double[]{viewCenter[0] - viewPoint[0], viewCenter[1] - viewPoint[1], viewCenter[2] - viewPoint[2]});
		double plane[][] = new double[2][];
		plane[0] = planeCenter;
		plane[1] = normal;
		double intersection[] = Math3.getPlaneLineIntersection(line, plane);
		if (intersection.length == 0) return null;
		// 画面外の場合, スクリーンとの交点をセット
		if (displayLine[0] == null) displayLine[0] = transform(intersection, plane, up, viewRadius);
		if (displayLine[1] == null) displayLine[1] = transform(intersection, plane, up, viewRadius);

		if (displayLine[0] == null || displayLine[1] == null) return null;
		return displayLine;
	}

	/**
	 * Inverse of render for a display point (xx, yy): it unscales to screen units, finds the
	 * matching spot on the screen plane from the right and up axes, and casts the eye ray through
	 * it onto the plane through line0 that faces the view direction. The result is the point at
	 * line0's depth that would display at (xx, yy), or the empty array when there is no crossing.
	 */
	public double[] reverseRender(double line0[], double xx, double yy) {
		// scale
		xx = xx * viewRadius / DISPLAY_RADIUS;
		yy = yy * viewRadius / DISPLAY_RADIUS;

		double line1[][] = new double[2][];
		line1[0] = viewPoint;
		line1[1] = new double[3];

		double directionC[] = Math3.getNormalizedDirection(new double[]{viewCenter[0] - viewPoint[0], viewCenter[1] - viewPoint[1], viewCenter[2] - viewPoint[2]});
		double directionR[] = Math3.getPerpendicularDirection(directionC, up);
		line1[1][0] = planeCenter[0] + directionR[0] * xx + up[0] * yy;
		line1[1][1] = planeCenter[1] + directionR[1] * xx + up[1] * yy;
		line1[1][2] = planeCenter[2] + directionR[2] * xx + up[2] * yy;

		double plane[][] = new double[2][];
		plane[0] = line0;
		plane[1] = directionC;
		double intersection[] = Math3.getPlaneLineIntersection(line1, plane);
		return intersection;
	}

	public double getDepth(double[] point) {
		return Math3.distance(viewPoint, point);
	}

	public double getDepth() {
		return Math3.distance(viewPoint, viewCenter);
	}

	/**
	 * ratio works as an absolute distance, not a factor: the result lies on the eye-to-point ray
	 * exactly ratio away from the eye. Example: eye at the origin, point (0,0,30) and ratio 10
	 * give (0,0,10).
	 */
	public double[] changeDepth(double[] point, double ratio) {
		double[] v = Math3.getNormalizedDirection(new double[]{point[0] - viewPoint[0], point[1] - viewPoint[1], point[2] - viewPoint[2]});
		return new double[]{viewPoint[0] + ratio * v[0], viewPoint[1] + ratio * v[1], viewPoint[2] + ratio * v[2]};
	}

	/**
	 * 距離 length が幅何ピクセルになるかを調べる
	 */
	public double getLength(double[] point, double length) {
		// Pixel size of a world length at point. p shrinks it by the ratio of the eye-to-screen
		// distance to the point's depth, dividing by cos(angle) enlarges it for points off the
		// view axis, and the last step converts to display units. Example with defaults: a point
		// straight ahead at depth 100 gives p = 10 / 100, so length 5 becomes 0.5 screen units and
		// then 50.
		double line0[][] = new double[2][];
		line0[0] = viewPoint;
		line0[1] = point;

		double directionC[] = Math3.getNormalizedDirection(new double[]{viewCenter[0] - viewPoint[0], viewCenter[1] - viewPoint[1], viewCenter[2] - viewPoint[2]});
		double directionCP[] = Math3.getNormalizedDirection(new double[]{point[0] - viewPoint[0], point[1] - viewPoint[1], point[2] - viewPoint[2]});
		// For unit vectors, the cross product's norm is the sine of the angle between the view
		// axis and the point; asin returns angles only up to PI/2.
		double angle = Math.asin(Math3.getNorm(Math3.crossProduct(directionC, directionCP)));
		
		double plane[][] = new double[2][];
		plane[0] = planeCenter;
		plane[1] = directionC;
		double intersection[] = Math3.getPlaneLineIntersection(line0, plane);
		if (intersection.length == 0) return Double.NaN;

		double depth = Math3.distance(viewPoint, point);
		double p = Math3.distance(viewPoint, intersection) / depth;
		double l = length * p;
		double r = l / Math.cos(angle);
		r = r * Renderer.DISPLAY_RADIUS / viewRadius;
		
		return r;
	}

	/**
	 * Steps the target toward point instead of jumping. Within DISTANCE_POINT_PLANE it goes
	 * straight there; otherwise it moves length / 20, but never less than DISTANCE_POINT_PLANE.
	 * Examples: length 400 moves 20, and length 100 moves 10 rather than 5. Returns false only
	 * when the target is already at point, so repeated calls close in step by step.
	 */
	public boolean moveCenterSlow(double point[]) {
		double length = Math3.distance(viewCenter, point);
		if (length == 0) return false;
		if (length < DISTANCE_POINT_PLANE) {
			// 近い場合, そのままの場所に
		} else {
			// 離れている場合, 距離の 1/20 だけ近づく
			double direction[] = Math3.getNormalizedDirection(new double[]{point[0] - viewCenter[0], point[1] - viewCenter[1], point[2] - viewCenter[2]});
			double distance = length / 20;
			// 移動量の下限
			if (distance < DISTANCE_POINT_PLANE) distance = DISTANCE_POINT_PLANE;
			point = new double[]{viewCenter[0] + distance * direction[0], viewCenter[1] + distance * direction[1],
					viewCenter[2] + distance * direction[2]};
		}

		// 視点に近すぎる場合は後退する
		if (Math3.distance(viewPoint, point) <= DISTANCE_POINT_PLANE) {
			// moveCenter would refuse a target this close to the eye, so eye and target back off
			// together instead, and the target makes no progress toward point on this call.
			moveForward(-DISTANCE_POINT_PLANE);
		} else {
			moveCenter(point);
		}
		return true;
	}
	

	/**
	 * Retargets without moving the eye. up is moved via Math3.getPointOnPlane onto the plane
	 * through the eye facing the new view direction and then renormalized, and the point is copied
	 * into the existing viewCenter array. Returns false and changes nothing when point is within
	 * DISTANCE_POINT_PLANE of the eye.
	 */
	public boolean moveCenter(double point[]) {
		// 視点に近すぎる場合やめる
		if (Math3.distance(viewPoint, point) <= DISTANCE_POINT_PLANE) return false;

		// View Direction
		double n0[] = Math3.getNormalizedDirection(new double[]{point[0] - viewPoint[0], point[1] - viewPoint[1], point[2] - viewPoint[2]});
		// View Direction と 視点を軸とした平面の方程式
		double plane[][] = new double[2][];
		plane[0] = viewPoint;
		plane[1] = n0;

		double y0[] = new double[]{viewPoint[0] + up[0], viewPoint[1] + up[1], viewPoint[2] + up[2]};
		
		// 上記平面に垂直な上方
		y0 = Math3.getPointOnPlane(plane, y0);
		up[0] = y0[0] - viewPoint[0];
		up[1] = y0[1] - viewPoint[1];
		up[2] = y0[2] - viewPoint[2];
		up = Math3.getNormalizedDirection(up);

		// Copied element by element, so the caller's point array is not kept and later moves leave
		// it unchanged.
		viewCenter[0] = point[0];
		viewCenter[1] = point[1];
		viewCenter[2] = point[2];

		planeCenter = getPlaneCenter(viewPoint, viewCenter);
		return true;
	}

	
	public double getViewDistance() {
		return Math3.distance(viewPoint, viewCenter);
	}
	
	/**
	 * 視野の距離
	 * DISTANCE_POINT_PLANE*2 以下や MAX_VIEW_DISTANCE を超える場合セットされない
	 * @return セットされれば true
	 */
	public boolean setViewDistance(double d) {
		// The allowed range is (2 * DISTANCE_POINT_PLANE, MAX_VIEW_DISTANCE], by default (20,
		// 10000]. The eye slides along the existing target-to-eye line, keeping target and
		// direction. Example: an eye 50 from the target with d = 100 has its offset doubled.
		if (d<=DISTANCE_POINT_PLANE*2 || d>MAX_VIEW_DISTANCE) return false;
		double l = Math3.distance(viewPoint, viewCenter);
		double x = viewPoint[0] - viewCenter[0];
		double y = viewPoint[1] - viewCenter[1];
		double z = viewPoint[2] - viewCenter[2];
		viewPoint[0] = viewCenter[0] + x*d/l;
		viewPoint[1] = viewCenter[1] + y*d/l;
		viewPoint[2] = viewCenter[2] + z*d/l;
		
		planeCenter = getPlaneCenter(viewPoint, viewCenter);
		return true;
	}

	/**
	 * 視点を回転する
	 * 
	 * @param theta
	 *            中心からの角度
	 */

	public boolean moveHorizontal(double theta) {
		// Java's % keeps the sign, so theta ends up in (-PI, PI); an exact multiple of PI becomes
		// 0, and nothing moves.
		theta = theta % Math.PI;
		if (theta == 0) return false;

		// The turn runs in steps of at most PI/3 because moveHorizontal0 uses tan(theta), which
		// grows without bound near PI/2. Example: 2.5 runs as 1.047, 1.047, then 0.406.
		final double step = Math.PI / 3;
		if (theta > 0) {
			while (theta > step) {
				moveHorizontal0(step);
				theta -= step;
			}
			moveHorizontal0(theta);
		} else {
			while (-theta > step) {
				moveHorizontal0(-step);
				theta -= -step;
			}
			moveHorizontal0(theta);
		}
		return true;
	}

	protected boolean moveHorizontal0(double theta) {
		if (theta == 0) return false;
		double d = Math3.distance(viewPoint, viewCenter);
		// View Direction
		double n0[] = Math3.getNormalizedDirection(new double[]{viewCenter[0] - viewPoint[0], viewCenter[1] - viewPoint[1],
				viewCenter[2] - viewPoint[2]});
		// theta 分回転した視点をセット
		double n[] = Math3.getPerpendicularDirection(n0, up);
		// Shifting the eye sideways by d*tan(theta) turns the line to the center by exactly theta.
		// Scaling the shifted eye's offset by cos(theta) pulls it back to distance d, also where d
		// lies outside setViewDistance's range; then planeCenter is refreshed.
		double shift = d * Math.tan(theta);
		viewPoint[0] = viewCenter[0] + (viewPoint[0] + n[0] * shift - viewCenter[0]) * Math.cos(theta);
		viewPoint[1] = viewCenter[1] + (viewPoint[1] + n[1] * shift - viewCenter[1]) * Math.cos(theta);
		viewPoint[2] = viewCenter[2] + (viewPoint[2] + n[2] * shift - viewCenter[2]) * Math.cos(theta);
		planeCenter = getPlaneCenter(viewPoint, viewCenter);
		return true;
	}

	/**
	 * Same modulo-PI reduction and PI/3 stepping as moveHorizontal, applied to moveVertical0,
	 * which swings the eye along up around the target.
	 */
	public boolean moveVertical(double theta) {
		theta = theta % Math.PI;
		if (theta == 0) return false;

		final double step = Math.PI / 3;
		if (theta > 0) {
			while (theta > step) {
				moveVertical0(step);
				theta -= step;
			}
			moveVertical0(theta);
		} else {
			while (-theta > step) {
				moveVertical0(-step);
				theta -= -step;
			}
			moveVertical0(theta);
		}
		return true;
	}

	protected boolean moveVertical0(double theta) {
		if (theta == 0) return false;
		double d = Math3.distance(viewPoint, viewCenter);
		// As in moveHorizontal0, shift = d*tan(theta) turns the eye by theta around the center and
		// cos(theta) keeps it at distance d. up is rebuilt only after the eye has moved, from the
		// new view direction.
		double shift = d * Math.tan(theta);
		// View Direction に垂直な方向に回転
		viewPoint[0] = viewCenter[0] + (viewPoint[0] + up[0] * shift - viewCenter[0]) * Math.cos(theta);
		viewPoint[1] = viewCenter[1] + (viewPoint[1] + up[1] * shift - viewCenter[1]) * Math.cos(theta);
		viewPoint[2] = viewCenter[2] + (viewPoint[2] + up[2] * shift - viewCenter[2]) * Math.cos(theta);

		// View Direction
		double n0[] = new double[]{viewCenter[0] - viewPoint[0], viewCenter[1] - viewPoint[1],
				viewCenter[2] - viewPoint[2]};
		// 上下2つの縦方向のベクトルから右方向に垂直な方向を求める
		double n[] = Math3.getPerpendicularDirection(n0, up);
		// それと View Direction に垂直な方向を求める
		up = Math3.getPerpendicularDirection(n, n0);

		planeCenter = getPlaneCenter(viewPoint, viewCenter);
		return true;
	}

	/**
	 * Rolls the camera with the same reduction and stepping as moveHorizontal; eye and target stay
	 * put.
	 */
	public boolean rotate(double theta) {
		theta = theta % Math.PI;
		if (theta == 0) return false;

		final double step = Math.PI / 3;

		// 60度以下に回転量を減らす
		if (theta > 0) {
			while (theta > step) {
				rotate0(step);
				theta -= step;
			}
			rotate0(theta);
		} else {
			while (-theta > step) {
				rotate0(-step);
				theta -= -step;
			}
			rotate0(theta);
		}
		return true;
	}

	/**
	 * Only up changes: it is pushed toward the right direction by tan(theta) and renormalized.
	 * planeCenter needs no update because eye and target are unchanged.
	 */
	protected boolean rotate0(double theta) {
		if (theta == 0) return false;
		// 右方向
		double n0[] = Math3.getPerpendicularDirection(new double[]{viewCenter[0] - viewPoint[0], viewCenter[1] - viewPoint[1],
				viewCenter[2] - viewPoint[2]}, up);
		up[0] = up[0] + n0[0] * Math.tan(theta);
		up[1] = up[1] + n0[1] * Math.tan(theta);
		up[2] = up[2] + n0[2] * Math.tan(theta);
		up = Math3.getNormalizedDirection(up);
		return true;
	}

	/**
	 * Shifts eye and target together along the unit view direction, so their distance is kept and
	 * a negative d backs away; moveCenterSlow relies on this to retreat.
	 */
	public boolean moveForward(double d) {
		if (d == 0) return false;
		// View Direction
		double n0[] = Math3.getNormalizedDirection(new double[]{viewCenter[0] - viewPoint[0], viewCenter[1] - viewPoint[1],
				viewCenter[2] - viewPoint[2]});
		viewPoint[0] += d * n0[0];
		viewPoint[1] += d * n0[1];
		viewPoint[2] += d * n0[2];
		viewCenter[0] += d * n0[0];
		viewCenter[1] += d * n0[1];
		viewCenter[2] += d * n0[2];
		planeCenter = getPlaneCenter(viewPoint, viewCenter);
		return true;
	}
}
