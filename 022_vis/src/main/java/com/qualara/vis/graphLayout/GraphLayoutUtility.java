package com.qualara.vis.graphLayout;

import com.qualara.vis.util.IntList;
import com.qualara.vis.util.Log;
import com.qualara.vis.util.Range;

import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Stack;

/**
 * A collection of handy functions for implementations of
 * {@link GraphLayoutAlgorithm}.
 * 
 */
public class GraphLayoutUtility {

	/**
     * Given a set of <code>node</code>s and what links them together,
	 * partition the <code>node</code>s into connected components.
	 * 
	 * @param nodes nodes.  Note that this method alters the  {@link Node#getInfo()}
	 *    value of all <code>node</code>s.
	 * @param links links
	 * @return an array of arrays of nodes, where each subarray contains nodes from
	 *    a single component.  The array is sorted in descending order of size (subarray length).
	 *    Each component whose nodes implement interface {@link Comparable}
	 *    is sorted with {@link Arrays#sort(Object[])}.
	 */
	public static Node[][] splitIntoConnectedComponents(
			Node[] nodes, Link[] links) {
		// Indexed by node position; a slot holds a list only for a component of two or more nodes
		// whose representative is that node, all other slots stay null.
		IntList[] componentLists = new IntList[nodes.length];
		int componentCount = combineNodesUsingLinksIntoForest(nodes, links,
				componentLists, null);
		Node[][] nodeComponents = new Node[componentCount][];
		int ndx = 0;
		for (int i = 0; i < componentLists.length; i++) {
			IntList list = componentLists[i];
			if (list != null) {
				int[] array = list.asArray();
				nodeComponents[ndx] = new Node[array.length];
				for (int j = 0; j < array.length; j++)
					nodeComponents[ndx][j] = nodes[array[j]];
				// Only the first node is tested, so every node of a component is assumed to share
				// one Comparable type, else Arrays.sort throws ClassCastException.
				if (nodeComponents[ndx][0] instanceof Comparable)
					Arrays.sort(nodeComponents[ndx]);
				ndx++;
			}
		}
		
		// find all the components that have one node and add them in:
		if (ndx != componentCount) {
			for (int i = 0; i < nodes.length; i++) {
				Node n = nodes[i];
				Integer ndxobj =
					(Integer) n.getInfo();
				int jndx = ndxobj.intValue();
				if (componentLists[jndx] == null) {
					nodeComponents[ndx++] = new Node[] { n };
				}
			}
		}
		assert ndx == componentCount;

		// Arrays.sort is stable, so components of equal size keep the order in which their lists
		// or lone nodes were found.
		Arrays.sort(nodeComponents, new ComponentSizeComparator());

		return nodeComponents;
	}

    /**
     * Break up <code>links</code> into arrays of Links, one array for
     * each connected component in the graph defined by
     * <code>nodeComponents</code>.
     * @return an array of <code>Link</code> arrays, each
     * of which consists of the <code>Link</code>s that are in the
     * connected component defined by the corresponding member of
     * <code>nodeComponents</code>.
     */
    public static Link[][] splitLinks(Node[][] nodeComponents,
                                      Link[] links) {
        int componentCount = nodeComponents.length;
        // Keyed by node identity as the Node class defines equals and hashCode; a node in two
        // components keeps only the later index.
        Map nodeMap = new HashMap();
        for (int i = 0; i < componentCount; i++) {
            Integer ndx = new Integer(i);
            Node[] nds = nodeComponents[i];
            for (int j = 0; j < nds.length; j++) {
                nodeMap.put(nds[j], ndx);
            }
        }

        LinkedList[] linkArrays = new LinkedList[componentCount];
        for (int i = 0; i < componentCount; i++) {
            linkArrays[i] = new LinkedList();
        }
        for (int i = 0; i < links.length; i++) {
            Link lnk = links[i];
            Integer fromNdx = (Integer) nodeMap.get(lnk.getFrom());
            Integer toNdx = (Integer) nodeMap.get(lnk.getTo());
            // A link with an end in no component, or a null end, is logged and dropped rather than
            // failing the split.
            if (fromNdx != null && toNdx != null) {
                int ndx = fromNdx.intValue();
                // A link whose ends lie in different components is, with assertions off, filed
                // under the component of its from node.
                assert(ndx == toNdx.intValue()) :
                "Link " + lnk + " spanned components but shouldn't";
                linkArrays[ndx].add(lnk);
            } else {
				Log.warning(
                    "Bad Link detected and ignored: " + lnk);
            }
        }

        Link[][] result = new Link[componentCount][];
        for (int i = 0; i < componentCount; i++) {
            result[i] = 
                (Link[]) linkArrays[i].toArray(new Link[linkArrays[i].size()]);
        }
        return result;
    }

    /**
     * Component 0 is centred on the origin and each later one placed relative to those already
     * placed, so the order of the array decides the layout; callers usually pass the largest
     * first.
     */
    public static void combineComponentsIntoSingleLayout(Node[][] nodes) {
        int compCount = nodes.length;

        // special case - there is nothing to position.
        if (compCount < 2) {
            return;
        }

        Point2D[] centers = new Point2D[compCount];
        double[] radii = new double[compCount];

		relocate(nodes[0], 0, 0);

        // One entry per whole degree, holding the farthest distance from the origin at which that
        // ray still crosses a placed circle.
        double[] minDist = new double[360];
        centers[0] = new Point2D.Double(0,0);
        radii[0] = getRadius(nodes[0]);
        Arrays.fill(minDist, radii[0]);
        for (int i=1; i<compCount; i++) {
            Node[] nds = nodes[i];
            radii[i] = getRadius(nds); // calculate radius of this component.
            Point2D ctr = placeCircle(radii[i], radii, i, centers);
			Log.finer(
                "Placing component " + i + " at " + ctr + ", r=" + radii[i]);
			relocate(nds, ctr.getX(), ctr.getY());

            updateDistances(minDist, ctr, radii[i]);
            centers[i] = ctr;
        }
    }

    private static double getRadius(Node[] nodes) {
        Rectangle2D r =
            new Rectangle2D.Double(nodes[0].getBounds().getCenterX(),
                                   nodes[0].getBounds().getCenterY(),
                                   0,0);
        for (int i=1; i<nodes.length; i++) {
            r.add(nodes[i].getBounds().getCenterX(),
                  nodes[i].getBounds().getCenterY());
        }
        // Half the larger side of the box around node centres, widened by 20% or by 0.25,
        // whichever is more, so a single node still gets radius 0.25 and circles do not touch.
        double radius = Math.max(r.getWidth(), r.getHeight()) / 2.0;
        return Math.max(radius * 1.2, radius + 0.25);
    }

    private static void updateDistances(double[] minDist, Point2D ctr, double r) {
        for (int i=0; i<360; i++) {
            double ang = i * Math.PI / 180.0;
            minDist[i] = modifyDistance(ang, minDist[i], ctr, r);
        }
    }

    private static double modifyDistance(double ang, double dist,
                                         Point2D ctr, double r) {
        // The ray from the origin is stood in for by a segment 100000 long; a circle beyond that
        // is treated as missed.
        double ptDist = Line2D.ptSegDist(0,0, 100000 * Math.cos(ang),
                                         100000 * Math.sin(ang),
                                         ctr.getX(), ctr.getY());
        if (ptDist > r) {
            // definitely no intersection
            return dist;
        }
        // there is definitely an intersection
        double intrsctDist = Math.sqrt(r*r - ptDist * ptDist);
        return Math.max(dist, ctr.distance(0,0) + intrsctDist);
    }

    /**
     * Rescale the layout of <code>node</code>s so that they fill the
     * square (or rectangle) defined by (0,0), (1,0), (0,1), (1,1).
     * This will affect only the center point of each
     * <code>node</code>, not its size.
     *
     * @param nodes nodes
     * @param preserveAspectRatio if true, the relative proportions of the
     *    width and height (x and y extents) of the input space will be
     *    preserved -- however, as the input space is rectangular but the
     *    output is a square, some "wasted" space is inevitable.  (Wasted
     *    space will be split even pieces on the left-right or top-bottom).
     *    Otherwise, the aspect ratio (x extent / y extent) may change.
     */
    public static void rescaleToZeroOne(Node[] nodes,
										boolean preserveAspectRatio) {
        Range rx = Range.EMPTY;
        Range ry = Range.EMPTY;

        for (int i=0; i<nodes.length; i++) {
            Rectangle2D bounds = nodes[i].getBounds();
            rx = rx.union(bounds.getCenterX());
            ry = ry.union(bounds.getCenterY());
        }

        if (rx.isEmpty())
            rx = new Range(0.0, 1.0);
        if (ry.isEmpty())
            ry = new Range(0.0, 1.0);

        if (preserveAspectRatio) {
            // The shorter axis is widened about its centre to match the longer, so both map with
            // one scale; a range of 4 by 2 becomes 4 by 4 and y lands in 0.25..0.75.
            if (rx.getRange() > ry.getRange()) {
                ry = new Range(ry.getCenter() - rx.getRange()/2,
                               ry.getCenter() + rx.getRange()/2);
            } else {
                rx = new Range(rx.getCenter() - ry.getRange()/2,
                               rx.getCenter() + ry.getRange()/2);
            }
        }

        for (int i=0; i<nodes.length; i++) {
            Rectangle2D bounds = nodes[i].getBounds();
            nodes[i].moveTo(rx.toZeroOne(bounds.getCenterX()),
                            ry.toZeroOne(bounds.getCenterY()));
        }
    }

    private static Point2D placeCircle(double r, double[] radii, int cmpNdx,
                                       Point2D[] centersSoFar) {
        // Component 1 touches component 0 on the positive x axis.
        if (cmpNdx == 1) {
            return new Point2D.Double(radii[0] + r, 0);
        } else if (cmpNdx < 6) {
            double sideLength1 = radii[0] + radii[cmpNdx-1];
            double sideLength2 = radii[0] + r;
            double sideLength3 = radii[cmpNdx-1] + r;
            // The law of cosines says:
            //
            //   sideLength3**2 = sideLength1**2 + sideLength2**2 -
            //               2(sideLength1*sideLength2)cos(angle)
            //
            // solving for angle, we get:
            //
            double angle2 =
                Math.acos((sideLength1 * sideLength1 +
                           sideLength2 * sideLength2 -
                           sideLength3 * sideLength3) /
                          (2 * sideLength1 * sideLength2));
            double angle1 =
                Math.atan2(centersSoFar[cmpNdx-1].getY(),
                           centersSoFar[cmpNdx-1].getX()) - angle2;
            return new Point2D.Double(sideLength2 * Math.cos(angle1),
                                      sideLength2 * Math.sin(angle1));
        } else {
            // From the sixth component on, a grid over the bounding box of all placed circles is
            // searched for the non-overlapping point nearest the box centre.
            Range xRange = Range.EMPTY;
            Range yRange = Range.EMPTY;

            for (int i=0; i<cmpNdx; i++) {
                xRange = xRange.union(centersSoFar[i].getX() - radii[i]);
                xRange = xRange.union(centersSoFar[i].getX() + radii[i]);
                yRange = yRange.union(centersSoFar[i].getY() - radii[i]);
                yRange = yRange.union(centersSoFar[i].getY() + radii[i]);
            }

            int divisions = 20;

            // first, check inside the bounding box:
            Point2D bestPoint = null;
            // A score of 0 means nothing found; overlapping points score -1 and never win.
            double bestScore = 0;
            for (int x=0; x < divisions; x++) {
                for (int y=0; y < divisions; y++) {
                    double xCoord = xRange.getMin() + x * xRange.getRange() / divisions;
                    double yCoord = yRange.getMin() + y * yRange.getRange() / divisions;
                    double score = getScore(xCoord, yCoord, r, centersSoFar,
                                            radii, cmpNdx, xRange, yRange);
                    if (score > bestScore) {
                        bestScore = score;
                        bestPoint = new Point2D.Double(xCoord, yCoord);
                    }
                }
            }
            if (bestPoint != null) {
                return bestPoint;
            }
            
            // then search ever further outside the bounding box
            for (int i=1;;i++) {
                for (int y=0; y < divisions; y++) {
                    double xCoord = xRange.getMin() + y * xRange.getRange() / divisions;
                    double yCoord = yRange.getMin() - i * yRange.getRange() / divisions;
                    double score = getScore(xCoord, yCoord, r, centersSoFar,
                                            radii, cmpNdx, xRange, yRange);
                    if (score > bestScore) {
                        bestScore = score;
                        bestPoint = new Point2D.Double(xCoord, yCoord);
                    }
                }
                for (int y=0; y < divisions; y++) {
                    double xCoord = xRange.getMin() + y * xRange.getRange() / divisions;
                    double yCoord = yRange.getMax() + i * yRange.getRange() / divisions;
                    double score = getScore(xCoord, yCoord, r, centersSoFar,
                                            radii, cmpNdx, xRange, yRange);
                    if (score > bestScore) {
                        bestScore = score;
                        bestPoint = new Point2D.Double(xCoord, yCoord);
                    }
                }
                for (int x=0; x < divisions; x++) {
                    double xCoord = xRange.getMin() - i * xRange.getRange() / divisions;
                    double yCoord = yRange.getMin() + x * yRange.getRange() / divisions;
                    double score = getScore(xCoord, yCoord, r, centersSoFar,
                                            radii, cmpNdx, xRange, yRange);
                    if (score > bestScore) {
                        bestScore = score;
                        bestPoint = new Point2D.Double(xCoord, yCoord);
                    }
                }
                for (int x=0; x < divisions; x++) {
                    double xCoord = xRange.getMax() + i * xRange.getRange() / divisions;
                    double yCoord = yRange.getMin() + x * yRange.getRange() / divisions;
                    double score = getScore(xCoord, yCoord, r, centersSoFar,
                                            radii, cmpNdx, xRange, yRange);
                    if (score > bestScore) {
                        bestScore = score;
                        bestPoint = new Point2D.Double(xCoord, yCoord);
                    }
                }
                if (bestPoint != null) {
                    return bestPoint;
                }
            }
        }
    }

    private static double getScore(double xCoord, double yCoord,
                                   double r, Point2D[] centersSoFar,
                                   double[] radii, int cmpNdx,
                                   Range xRange, Range yRange) {
        // With no placed circles the infinite score gives 1/infinity = 0, which never beats the
        // starting best score.
        double score = Double.POSITIVE_INFINITY;
        for (int i=0; i<cmpNdx; i++) {
            Point2D ctr2 = centersSoFar[i];
            if (Point2D.distance(xCoord, yCoord, ctr2.getX(), ctr2.getY()) -
                r - radii[i] < 0) {
                return -1; // overlap
            } 
            
            // Every non-overlapping point is scored by nearness to the box centre alone,
            // recomputed each pass but independent of i.
            score = Point2D.distance(xCoord, yCoord,
                                     xRange.getCenter(), yRange.getCenter());
        }
        return 1.0/score;
    }


    /**
     * Find the distance away from the origin at which a node of
     * radius <code>gap</code> can be placed at an angle of
     * <code>angle</code> without coming closer than <code>gap</code>
     * to any of the <code>circles</code>, searching between
     * <code>start</code> and the largest circle distance plus <code>gap</code>.
     */
    static double findJustOutsideDistance(double start, double angle,
                                          double gap, double[] circles) {
        double maxRad = 0;
        for (int i=0; i<circles.length; i++) {
            maxRad = Math.max(maxRad, circles[i]);
        }
        double noFitDist = maxRad + gap;
        double farEnoughDist = start;
        assert(fitsOK(noFitDist, angle, gap, circles));
        while (noFitDist - farEnoughDist > gap/20.0) {
            double avg = (noFitDist + farEnoughDist) / 2.0;
            if (fitsOK(avg, angle, gap, circles)) {
                noFitDist = avg;
            } else {
                farEnoughDist = avg;
            }
        }
        return noFitDist;
    }

    static boolean fitsOK(double distance, double angle, double gap, double[] circles) {
        double nodeX = distance * Math.cos(angle);
        double nodeY = distance * Math.sin(angle);

        for (int i=0; i<circles.length; i++) {
            // circles[i] is the distance of a point placed at equal angles: with 4 entries they
            // sit at 0, 90, 180 and 270 degrees.
            double angleToCircle = i * 2 * Math.PI / circles.length;
            double xToCircle = circles[i] * Math.cos(angleToCircle);
            double yToCircle = circles[i] * Math.sin(angleToCircle);
            
            if (Point2D.distance(nodeX, nodeY, xToCircle, yToCircle) < gap) {
                return false;
            }
        }

        return true;
    }

    private static void relocate(Node[] nodes, double destX, double destY) {
        // Nodes keep their layout relative to each other; only the centre of their centre-point
        // box moves to the destination.
        if (nodes.length == 0) return;
        Range rx = Range.EMPTY;
        Range ry = Range.EMPTY;

        for (int i=0; i<nodes.length; i++) {
            Rectangle2D bounds = nodes[i].getBounds();
            rx = rx.union(bounds.getCenterX());
            ry = ry.union(bounds.getCenterY());
        }
        if (rx.isEmpty() && ry.isEmpty()) {
            return;
        }

        double xDiff = destX - rx.getCenter();
        double yDiff = destY - ry.getCenter();

        for (int i=0; i<nodes.length; i++) {
            Rectangle2D bounds = nodes[i].getBounds();
            nodes[i].moveTo(bounds.getCenterX()+xDiff,
                            bounds.getCenterY()+yDiff);
        }
    }

    /**
	 * Merge the <code>nodes</code> into connected components using the
	 * <code>links</code>.  Each node's {@link Node#getInfo()} is set to
	 * the index of its component's list in <code>pairLists</code>; a list
	 * exists only for components of two or more nodes.  When
	 * <code>link</code>s are found that join two nodes in different
	 * components, the components are merged.
	 * 
	 * @param nodes nodes
	 * @param pairLists a parallel (to <code>nodes</code>) list of
	 *    <code>IntList</code>s.
	 * @param forest if non-null, the links are sorted first and every
	 *    link that joins two components is placed in <code>forest</code>,
	 *    which must be large enough to hold them.
	 * @return the number of components that are in the graph.
	 */
	private static int combineNodesUsingLinksIntoForest(
			Node[] nodes,
			Link[] links,
			IntList[] pairLists,
			Link[] forest) {
		// just clone and sort -- we don't want to mess up the
		// user's input data
		if (forest != null) {
			// The copy is sorted so the forest prefers links in their natural order; without a
			// forest the caller's order is used as is.
			links = links.clone();
			Arrays.sort(links);
		}

		// Every node starts as its own component, identified by its own index.
		indexNodes(nodes);

		// Starts at one component per node and drops by one for each link joining two components.
		int comps = nodes.length;
		int fndx = 0;
		for (int ndx = 0; ndx < links.length; ndx++) {

            Node from = links[ndx].getFrom();
            Node to = links[ndx].getTo();
            // links with a missing end are ignored
            if (from == null || to == null) continue;

			Integer fromNdxObj = (Integer) from.getInfo();
			Integer toNdxObj = (Integer) to.getInfo();
			int fromNdx = fromNdxObj.intValue();
			int toNdx = toNdxObj.intValue();
			// they've got to be in different components for there
			// to be any work to do...
			if (fromNdx != toNdx) {
				// this pair should be part of the forest...
				comps--;
				if (forest != null) {
					forest[fndx++] = links[ndx];
				}

				IntList fromList = pairLists[fromNdx];
				IntList toList = pairLists[toNdx];

				// either we start a new list, or append to an existing
				// one...
				if (fromList == null) {
					// A node without a list is either alone or a member whose info already points
					// at another list; only lone-node cases reach here since members share their
					// representative index.
					from.setInfo(toNdxObj);
					if (toList == null) {
						toList = new IntList();
						pairLists[toNdx] = toList;
						toList.add(toNdx);
						toList.add(fromNdx);
					} else {
						toList.add(fromNdx);
					}
				} else if (toList == null) {
					to.setInfo(fromNdxObj);
					fromList.add(toNdx);
				} else {
					// combine two disparate components: move the nodes
					// of the "to" component into the "from" component
					// one at a time.
					int[] toListArray = toList.asArray();
					for (int i = 0; i < toListArray.length; i++) {
						nodes[toListArray[i]].setInfo(fromNdxObj);
						fromList.add(toListArray[i]);
					}
					// The emptied slot is cleared so the caller sees only surviving components.
					pairLists[toNdx] = null;
				}
			}
		}
		return comps;
	}

	/**
	 * Given a set of <code>node</code>s and <code>link</code>s between them,
	 * return a subset of <code>links</code> for use in a tree-like graph.
	 * 
	 * @param nodes nodes.  This method overwrites their
	 *        {@link Node#getInfo()} values.
	 * @param links links
	 * @param rootOrNull the node that will serve as the root of the tree,
	 *        or <code>null</code> to pick the node with the greatest
	 *        minimum distance to the leaves.
	 * @return a sub-set of the original <code>links</code>, directed so
	 *         that every link leads from the node nearer the root to the
	 *         node farther from it, or the original array of
	 *         <code>links</code> (redirected in place) if it already had
	 *         <code>nodes.length - 1</code> entries.
	 * @throws IllegalStateException if no node with the computed maximum
	 *         depth can be found.
	 */
	public static Link[] makeTreeLike(
			Node[] nodes,
			Link[] links,
			final Node rootOrNull) {
		Link[]	oldLinks = links;
		// A link count of exactly n-1 is trusted to be a spanning tree without checking.
		if (links.length == nodes.length - 1) {
			// already tree-like:
			// assume the caller knows what he's doing...
		} else {
			// make the forest
			IntList[] trees = new IntList[nodes.length];
			links = new Link[nodes.length - 1];
			int cmps = combineNodesUsingLinksIntoForest(nodes, oldLinks, trees, links);
			// The nodes must form one connected component, or the forest array keeps null slots.
			assert cmps == 1;
		}
		if (rootOrNull != null)
			redirectLinksWithRoot(rootOrNull, nodes, links);
		else {
			if (links.length == 0)
				return links;
			int maxDepth = indexNodesByMinDistanceToLeaves(nodes, links);
			Node finalNode = null;
			for (int i = 0; i < nodes.length; i++) {
				Node arg = nodes[i];
				// Ties are broken by array order: the first node with the deepest leaf distance
				// becomes root.
				if (((Integer) arg.getInfo()).intValue() == maxDepth) {
					redirectLinksWithRoot(arg, nodes, links);
					finalNode = arg;
					break;
				}
			}
			if (finalNode == null)
				throw new IllegalStateException(
						"Could not find node with alleged max depth of "
						+ maxDepth);
		}
		return links;
	}

	private static void redirectLinksWithRoot(
			final Node rootNode,
			Node[] nodes,
			Link[] links) {
		// index each link to the nodes that are involved
		for (int i = 0; i < nodes.length; i++) {
			// Each node's info lists the indices of its links; a null info later marks a node as
			// already visited.
			nodes[i].setInfo(new IntList());
		}
		for (int i = 0; i < links.length; i++) {
			Link arg = links[i];
			((IntList) arg.getFrom().getInfo()).add(i);
			((IntList) arg.getTo().getInfo()).add(i);
		}
		// finally, direct the links so that they all lead
		// away from the root
		Stack toDo = new Stack(); toDo.push(rootNode);
		while (toDo.size() > 0) {
			Node arg = (Node) toDo.pop();
			IntList list = (IntList) arg.getInfo();
			for (int i = 0; i < list.size(); i++) {
				int linkNdx = list.get(i);
				Link link = links[linkNdx];
				// A link pointing into the current node is reversed, and only if its other end is
				// still unvisited, so the link to the parent keeps its direction.
				if (link.getTo() == arg) {
					// flip the link around
					if (link.getFrom().getInfo() != null) {
						toDo.add(link.getFrom());
						links[linkNdx] =
							new Link(arg, link.getFrom(), link.getAcceptableSize());
					}
				} else if (link.getTo().getInfo() != null) {
					toDo.add(link.getTo());
				}
			}
			// we're done with this one
			arg.setInfo(null);
		}
	}

	/**
	 * Mark each of the indicated <code>links</code>'
	 * {@link Link#getFrom() from} and {@link Link#getTo() to} values
	 * by their minimum distance from leaf nodes and return the
	 * maximum depth of any of the nodes (0 if no depth was assigned).
	 */
	private static int indexNodesByMinDistanceToLeaves(
			Node[] nodes,
			Link[] links) {
		for (int i = 0; i < nodes.length; i++) {
			nodes[i].setInfo(null);
		}
		// nodes touched by exactly one link end up marked TRUE (leaves)
		for (int i = 0; i < links.length; i++) {
			Node src = links[i].getFrom();
			Node dest = links[i].getTo();
			// Toggles: a node's first link leaves TRUE, a second leaves FALSE, a third TRUE again,
			// so odd degree counts as leaf.
			src.setInfo(src.getInfo() == null);
			dest.setInfo(dest.getInfo() == null);
		}
		Integer depth = new Integer(0);
		for (int i = 0; i < nodes.length; i++) {
			Node arg = nodes[i];
			arg.setInfo(Boolean.TRUE.equals(arg.getInfo()) ? depth : null);
		}
		// we'll consider each link only once.
		Collection linkSet = new HashSet(Arrays.asList(links));
		Integer parentDepth = depth;
		Integer finalDepth = null;
		while (linkSet.size() > 0) {
			depth = new Integer(depth.intValue() + 1);
			Iterator iter = linkSet.iterator();
			while (iter.hasNext()) {
				Link link = (Link) iter.next();
				Node src = link.getFrom();
				Node dest = link.getTo();
				// Each pass grows one step from nodes at the previous depth; links between two
				// marked nodes are dropped so the loop ends once every link is used.
				if (parentDepth.equals(src.getInfo()) && dest.getInfo() == null) {
					dest.setInfo(finalDepth = depth);
					iter.remove();
				} else if (src.getInfo() == null && parentDepth.equals(dest.getInfo())) {
					src.setInfo(finalDepth = depth);
					iter.remove();
				} else if (src.getInfo() != null && dest.getInfo() != null) {
					iter.remove();
				}
			}
			parentDepth = depth;
		}
		// no node was given a depth beyond the leaves
		if (finalDepth == null)
			return 0;
		return finalDepth.intValue();
	}

	/**
	 * Mark the {@link Node#getInfo() info} value of every node with a
	 * distinct, ascending index like {@link Integer}(0),
	 * {@link Integer}(1), and so forth.
	 * 
	 * @param nodes nodes
	 */
	private static void indexNodes(Node[] nodes) {
		for (int i = 0; i < nodes.length; i++) {
			// Fresh Integer objects, compared by value later, so identity does not matter.
			nodes[i].setInfo(new Integer(i));
		}
	}
	
	private static final class ComponentSizeComparator implements Comparator {
		public int compare(Object arg1, Object arg2) {
			Node[] lhs = (Node[]) arg1;
			Node[] rhs = (Node[]) arg2;
			// Subtraction cannot overflow as array lengths are never negative.
			return rhs.length - lhs.length; // decreasing order
		}
	}
}
