/*
 * Parses a comma-separated "lng,lat,lng,lat,..." string into points and measures each segment with
 * a haversine distance on a sphere of radius 6378137 m. getlnglatNew densifies the polyline with a
 * point every 4 metres of travelled distance. getlnglatNewMy finds the single point halfway along
 * the total length. Both place points by linear interpolation in degrees within one segment and
 * round results to six decimals through dbHandle.
 */
package com.velnetra.app.ui.utils;

import com.amap.api.maps.model.LatLng;

import java.lang.reflect.Array;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 经纬度算法工具
 */
public class LatLngAlgtUtil {

	/**
	 * Null or empty input gives "", and fewer than two points also gives "". The values must come
	 * in lng,lat pairs: an odd count overruns lineArr, and a non-numeric value makes parseDouble
	 * throw.
	 */
	public static String getlnglatNew(String alllnglatString) {
		StringBuffer sb = new StringBuffer();
		if (!"".equals(alllnglatString) && alllnglatString != null) {
			String[] lnglatString = alllnglatString.split(",");
			Double[][] lineArr = (Double[][]) Array.newInstance(Double.class,
					lnglatString.length / 2, 2);
			int j = 0;
			for (int i = 0; i < lnglatString.length; i++) {
				lineArr[j][0] = Double.parseDouble(lnglatString[i]);
				i++;
				lineArr[j][1] = Double.parseDouble(lnglatString[i]);
				j++;
			}
			if (lineArr.length < 2) {
				return "";
			}
			Double[] boundsArr = new Double[lineArr.length - 1];
			double test = 0;
			for (int i = 0; i < lineArr.length - 1; i++) {
				double dd = countDistance(lineArr[i][0], lineArr[i][1],
						lineArr[i + 1][0], lineArr[i + 1][1]);
				boundsArr[i] = dd;
				test += dd;

			}
			// 每隔4米插入一个点
			double lvg = 4;
			if (test <= lvg) {
				// 总里程不足间隔时只返回起点
				return lineArr[0][0] + "," + lineArr[0][1];
			}
			// yushu is the distance already travelled since the last emitted point, carried across
			// segment ends. Example with segments of 10 m then 3 m: the first emits points at 4 m
			// and 8 m and leaves yushu = 2; the second emits a point 2 m in, and leaves yushu = 1.
			double yushu = 0;
			int totalSum = 0;
			sb.append(lineArr[0][0] + "," + lineArr[0][1]);
			totalSum++;

			for (int i = 0; i < boundsArr.length; i++) {
				double nton1 = boundsArr[i];
				double lngn = lineArr[i][0];
				double latn = lineArr[i][1];
				double lngn1 = lineArr[i + 1][0];
				double latn1 = lineArr[i + 1][1];
				// The segment is long enough to reach the next 4 m mark, which lies ju = lvg -
				// yushu metres into it.
				if (nton1 > lvg - yushu) {
					double ju = lvg - yushu;
					double lngx = lngn + (ju / nton1) * (lngn1 - lngn);
					double latx = latn + (ju / nton1) * (latn1 - latn);

					lngx = dbHandle(lngx);
					latx = dbHandle(latx);
					latn = dbHandle(latn);
					sb.append("," + lngx + "," + latx);

					totalSum++;

					// Counts the further whole 4 m steps that fit after the first point; for a 10
					// m segment with yushu 0 that is floor(6 / 4) = 1.
					int num2 = (int) Math.floor((nton1 - (lvg - yushu)) / lvg);
					if (num2 > 0) {
						for (int q = 0; q < num2; q++) {
							double ju2 = (lvg - yushu) + (q + 1) * lvg;
							double lngx2 = lngn + (ju2 / nton1)
									* (lngn1 - lngn);
							double latx2 = latn + (ju2 / nton1)
									* (latn1 - latn);
							lngx2 = dbHandle(lngx2);
							latx2 = dbHandle(latx2);
							sb.append("," + lngx2 + "," + latx2);

							totalSum++;
						}
					}
					yushu = (nton1 - (lvg - yushu)) % lvg;
				} else if (nton1 == (lvg - yushu)) {
					sb.append("," + lngn1 + "," + latn1);
					totalSum++;
					yushu = 0;
				} else {
					// The segment is too short for a mark, so its whole length is added to the
					// carry.
					yushu = yushu + nton1;
				}
			}
			// The last vertex is appended in every case, even if a 4 m point was just emitted at
			// the same place.
			sb.append("," + lineArr[lineArr.length - 1][0] + ","
					+ lineArr[lineArr.length - 1][1]);
			totalSum++;

			return sb.toString();
		}
		return sb.toString();
	}

	// 设置double类型保留6位小数
	public static double dbHandle(double mydb) {
		DecimalFormat df = new DecimalFormat("######0.000000",
				DecimalFormatSymbols.getInstance(Locale.US));
		String str = df.format(mydb);
		return Double.parseDouble(str);
	}

	/**
	 * 求两点间距离
	 * 
	 * @param lng_a
	 *            经度
	 * @param lat_a
	 *            纬度
	 * @param lng_b
	 *            经度
	 * @param lat_b
	 *            纬度
	 * @return 米
	 */
	public static double countDistance(double lng_a, double lat_a,
			double lng_b, double lat_b) {
		double EARTH_RADIUS = 6378137.0;
		double radLat1 = (lat_a * Math.PI / 180.0);
		double radLat2 = (lat_b * Math.PI / 180.0);
		double a = radLat1 - radLat2;
		double b = (lng_a - lng_b) * Math.PI / 180.0;
		// Haversine central angle in radians; multiplying by the radius gives metres.
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2)
				* Math.pow(Math.sin(b / 2), 2)));
		s = s * EARTH_RADIUS;
		// Rounds the distance to six decimal places of a metre.
		s = Math.round(s * 1000000) / 1000000.0;
		return s;
	}

	// 保留6位小数，返回String字符串
	public static String doubleToString(double mydb) {
		// Uses the default locale, so the decimal separator may be a comma.
		DecimalFormat df = new DecimalFormat("######0.000000");
		return df.format(mydb);
	}
	
	//求出线径间一半路程的点
	/**
	 * 求线径上间的点
	 * @param alllnglatString 所有的经纬度
	 * 
	 * @return 对象
	 */
	public static LatLng getlnglatNewMy(String alllnglatString) {
		// Returns null for null, empty or single-point input, and parses the string the same way
		// getlnglatNew does.
		if (!"".equals(alllnglatString) && alllnglatString != null) {
			String[] lnglatString = alllnglatString.split(",");
			Double[][] lineArr = (Double[][]) Array.newInstance(Double.class,
					lnglatString.length / 2, 2);
			int j = 0;
			for (int i = 0; i < lnglatString.length; i++) {
				lineArr[j][0] = Double.parseDouble(lnglatString[i]);
				i++;
				lineArr[j][1] = Double.parseDouble(lnglatString[i]);
				j++;
			}
			if (lineArr.length < 2) {
				System.out.println("经纬度只有一个点,表示为摄像头");
				return null;
			}
			Double[] boundsArr = new Double[lineArr.length - 1];
			double test = 0;
			// ddd holds cumulative lengths: entry i is the distance from the start to the end of
			// segment i.
			List<Double> ddd=new ArrayList<Double>();
			for (int i = 0; i < lineArr.length - 1; i++) {
				double dd = countDistance(lineArr[i][0], lineArr[i][1],
						lineArr[i + 1][0], lineArr[i + 1][1]);
				boundsArr[i] = dd;
				test += dd;
				ddd.add(test);
			}
			
			//总线径的一半
			double centerLength=test/2d;		
			int centerI=0;
			// Picks the first segment whose cumulative end reaches half the length. For segments
			// of 10 m and 30 m, the half is 20, the cumulative values are 10 and 40, so centerI =
			// 1.
			for (int i = 0; i < ddd.size(); i++) {
				double u=ddd.get(i);
				if(u>=centerLength){
					centerI=i;
					break;
				}
			}
			
			double lngnc = lineArr[centerI][0];
			double latnc = lineArr[centerI][1];
			double lngn1c = lineArr[centerI+1][0];
			double latn1c = lineArr[centerI+1][1];
			double nton1c = boundsArr[centerI];
			
			//中点在所在线段上距起点的距离
			double ju=centerLength;
			// Subtracts the lengths of earlier segments; in the example ju = 20 - 10 = 10, a
			// fraction of 10 / 30 of the segment.
			for (int i = 0; i < centerI; i++) {
				double q = boundsArr[i];
				ju=ju-q;
			}
			
			
			// If the chosen segment has zero length, for example when all points are identical, ju
			// / nton1c is 0/0 and the result is NaN.
			double lngxc = lngnc + (ju / nton1c)* (lngn1c - lngnc);
			double latxc = latnc + (ju / nton1c)* (latn1c - latnc);
			lngxc = dbHandle(lngxc);
			latxc = dbHandle(latxc);
			// LatLng takes latitude first, the reverse of the input's lng,lat order.
			return new LatLng(latxc, lngxc) == null?null:new LatLng(latxc, lngxc);
			
		} else {
			System.out.println("经纬度不合法");
			return null;
		}
	}
}
