/*
 * Removes shared edges from a list of rings and rejoins what is left. Each edge is first counted
 * under a direction-free key. Only edges seen once are then stored as moves from one start point
 * to its end points. Rings are traced from those moves, and each move is used up as it is taken.
 */
package com.qualara.vis.map.model;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Removes the boundaries between the rings of one area feature: an edge that
 * two rings share (in either direction) is dropped, the remaining edges are
 * joined end to start into rings.
 */
public final class Dissolver {

	private Dissolver() {
	}

	public static List<float[][]> dissolve(List<float[][]> rings) {
		Map<String, Integer> count = new HashMap<String, Integer>();
		for (float[][] ring : rings) {
			// A part of n points gives n - 1 edges, from each point to the next.
			for (int i = 0; i + 1 < ring[0].length; i++) {
				String key = undirected(ring, i);
				count.put(key, count.containsKey(key) ? count.get(key) + 1 : 1);
			}
		}
		// Insertion order makes each walk start at the earliest edge still left; one point may
		// begin several kept edges.
		Map<Point2D, LinkedList<Point2D>> next = new LinkedHashMap<Point2D, LinkedList<Point2D>>();
		for (float[][] ring : rings) {
			for (int i = 0; i + 1 < ring[0].length; i++) {
				// Two unit squares sharing a side count that side twice, so it is dropped and six
				// outer edges remain.
				if (count.get(undirected(ring, i)) == 1) {
					Point2D a = new Point2D.Float(ring[0][i], ring[1][i]);
					if (!next.containsKey(a)) {
						next.put(a, new LinkedList<Point2D>());
					}
					next.get(a).add(new Point2D.Float(ring[0][i + 1], ring[1][i + 1]));
				}
			}
		}
		List<float[][]> result = new ArrayList<float[][]>();
		while (!next.isEmpty()) {
			Point2D start = next.keySet().iterator().next();
			List<Point2D> ring = new ArrayList<Point2D>();
			ring.add(start);
			Point2D p = start;
			// The walk ends back at the start or, for an unclosed chain, where no edge leaves the
			// point.
			while (next.containsKey(p)) {
				LinkedList<Point2D> out = next.get(p);
				Point2D q = out.removeFirst();
				if (out.isEmpty()) {
					next.remove(p);
				}
				ring.add(q);
				p = q;
				if (p.equals(start)) {
					break;
				}
			}
			float[][] part = new float[2][ring.size()];
			for (int i = 0; i < ring.size(); i++) {
				part[0][i] = (float) ring.get(i).getX();
				part[1][i] = (float) ring.get(i).getY();
			}
			result.add(part);
		}
		return result;
	}

	private static String undirected(float[][] ring, int i) {
		String a = ring[0][i] + "," + ring[1][i]; //$NON-NLS-1$
		String b = ring[0][i + 1] + "," + ring[1][i + 1]; //$NON-NLS-1$
		// Ordering the two endpoint texts gives A to B and B to A the same key.
		return a.compareTo(b) < 0 ? a + ";" + b : b + ";" + a; //$NON-NLS-1$ //$NON-NLS-2$
	}
}
