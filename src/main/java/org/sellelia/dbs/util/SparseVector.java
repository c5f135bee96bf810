package org.sellelia.dbs.util;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Vector of weights over int dimensions; a dimension that is not held counts as 0.
 */
public class SparseVector {
	/**
	 * Keys are Integer, values Double.
	 */
	private Hashtable values = new Hashtable();

	public double get(int key) {
		Double value = (Double)values.get(Integer.valueOf(key));
		return value == null ? 0 : value.doubleValue();
	}

	public void put(int key, double value) {
		values.put(Integer.valueOf(key), Double.valueOf(value));
	}

	/**
	 * Scales every weight by the largest one, so term counts become term frequencies in (0, 1].
	 */
	public void normTF() {
		double max = 0;
		for (Enumeration e = values.elements(); e.hasMoreElements();)
			max = Math.max(max, ((Double)e.nextElement()).doubleValue());
		// An empty vector, or one whose largest weight is 0, is left unchanged instead of being
		// divided by zero.
		if (max == 0) return;
		// Only existing keys are overwritten, so the key set this loop walks does not change.
		for (Enumeration e = values.keys(); e.hasMoreElements();) {
			Object key = e.nextElement();
			values.put(key, Double.valueOf(((Double)values.get(key)).doubleValue() / max));
		}
	}

	/**
	 * The cosine of the angle between the two vectors; 0 when either is empty.
	 */
	public double cosine(SparseVector other) {
		double dot = 0, lengthA = 0, lengthB = 0;
		for (Enumeration e = values.keys(); e.hasMoreElements();) {
			Integer key = (Integer)e.nextElement();
			double a = ((Double)values.get(key)).doubleValue();
			lengthA += a * a;
			// A dimension held only by other adds 0 to the dot product but still counts in
			// lengthB; {1:1} against {1:1, 2:1} gives 1/√2 ≈ 0.707.
			dot += a * other.get(key.intValue());
		}
		for (Enumeration e = other.values.elements(); e.hasMoreElements();) {
			double b = ((Double)e.nextElement()).doubleValue();
			lengthB += b * b;
		}
		if (lengthA == 0 || lengthB == 0) return 0;
		return dot / Math.sqrt(lengthA * lengthB);
	}
}
