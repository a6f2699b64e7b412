/*
 * Orders 3D objects for back-to-front drawing by keeping two views of the same objects: sortedInZ,
 * a TreeSet in Graphics3DObject.compareTo order, and list, a working queue whose head is the next
 * candidate. A caller can move a candidate to the head when another object must be drawn first.
 * movedToFront records those moves until a removal or split clears it, so a caller can tell that
 * an object was already moved. Such cycles are broken by cutting one object along the other's
 * clipping plane and inserting the kept pieces into both collections, which must always hold the
 * same objects.
 */
package com.qualara.vis.processors;

import com.qualara.vis.util.Log;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * A list of Graphics3DObject's that are sorted by their 3D characteristics
 * (for drawing).
 */
class Graphics3DSortList {

    /**
     * Objects moved to the head since the last remove or split; alreadyMovedToFront exposes
     * membership and splitCycleOfOverlappedObjects picks split partners from it.
     */
    private final Set<Graphics3DObject> movedToFront= new HashSet<Graphics3DObject>();

    private final List<Graphics3DObject> list= new LinkedList<Graphics3DObject>();

    private final SortedSet<Graphics3DObject> sortedInZ;

    private int lastSize= -1;

    /**
     * Counts consecutive add calls that found the list at the same size as the previous one; it
     * drives the stalemate flip in reverseSplittingOrder and the cutoff in add.
     */
    private int lastSizeSameCount= 0;

    /**
     * Growth cap for list, lowered by 3 each time it is exceeded so trimming keeps pressure on.
     */
    private int maxSizeToGrowTo;



    public Graphics3DSortList(final Collection<Graphics3DObject> objects) {

        // A TreeSet drops elements that compare equal, so the assertion below expects compareTo to
        // tell every input apart.
        sortedInZ= new TreeSet<Graphics3DObject>(objects);

        //  leave some room for the pieces produced by splitting
        maxSizeToGrowTo= objects.size() * 5 / 4 + 100;

        // The queue starts in the same order as sortedInZ; the cap above is, for example, 41 * 5 /
        // 4 + 100 = 151 with integer division.
        list.addAll(sortedInZ);

        assert list.size() == objects.size();
    }



    public int size() {

        return sortedInZ.size();
    }



    public Graphics3DObject getCandidate() {

        // The head may be a moved object rather than the first in sortedInZ; an empty list makes
        // LinkedList.get throw.
        return list.get(0);
    }



    public void remove(final Graphics3DObject obj) {

        // Removing an object changes which orderings conflict, so the record of moves starts over.
        movedToFront.clear();

        list.remove(obj);
        sortedInZ.remove(obj);

        assert list.size() == sortedInZ.size();
    }



    /**
     * Returns the proper iterator with respect to Z depth (never mind what's in movedToFront).
     *
     * @return iterator.
     */
    public Iterator<Graphics3DObject> sortedIterator() {

        assert list.size() == sortedInZ.size();

        return sortedInZ.iterator();
    }



    public boolean alreadyMovedToFront(final Graphics3DObject obj) {

        return movedToFront.contains(obj);
    }



    public void moveToFront(final Graphics3DObject obj) {

        // Removed first so the object appears only once after being put at index 0.
        list.remove(obj);
        list.add(0, obj);

        movedToFront.add(obj);

        assert list.size() == sortedInZ.size();
    }



    public void split(final Graphics3DObject candidate1Original,
                      final Graphics3DObject candidate2Original) {

        Graphics3DObject candidate1= candidate1Original;
        Graphics3DObject candidate2= candidate2Original;

        // After any swap candidate1 is the object that gets cut, and it is splittable whenever
        // either input is.
        if (reverseSplittingOrder(candidate1Original, candidate2Original)) {
            candidate1= candidate2Original;
            candidate2= candidate1Original;
        }

        list.remove(candidate1);
        sortedInZ.remove(candidate1);

        // The pieces change the ordering problem, so the record of moves starts over here too.
        movedToFront.clear();

        ClippingPlane plane  = candidate2.getClippingPlane(true);

        boolean splittable= candidate1.isSplittable();

        if (splittable) {
            final Graphics3DObject po= candidate1.split(plane);
            // If the whole object is under 1 unit of area its pieces are kept at any size;
            // otherwise a piece must exceed 0.5 to be kept.
            boolean tooSmall= candidate1.getArea() < 1;
            // A piece is kept only if it can be ordered against candidate2 in at least one
            // direction.
            if (po != null && (po.canBeDrawnBehind(candidate2) || candidate2.canBeDrawnBehind(po))   // candidate1 is being moved behind candidate2; shouldn't matter if piece can go behind either
                && (tooSmall || sufficientlyLarge(po))) {
                add(po);
            }

            // The complement plane yields the piece on the other side; candidate1 itself is never
            // reinserted.
            final Graphics3DObject npo= candidate1.split(plane.getComplement());

            if (npo != null && (npo.canBeDrawnBehind(candidate2) || candidate2.canBeDrawnBehind(npo))             // candidate1 is being moved behind candidate2; shouldn't matter if piece can go behind either
                && (tooSmall || sufficientlyLarge(npo))) {
                add(npo);
            }
        }

        // An unsplittable candidate1 has been removed above with nothing added, so it is dropped
        // from the drawing.
        assert list.size() == sortedInZ.size();
    }



    public void splitCycleOfOverlappedObjects(final Graphics3DObject candidate) {

        //  else, need to split
        if (movedToFront.size() == 1) {
            // A single moved object is split against the candidate that keeps returning to the
            // head.
            split(candidate, movedToFront.iterator().next());
        }
        //  simple special case
        else if (movedToFront.size() == 2) {
            final Iterator<Graphics3DObject> iterator= movedToFront.iterator();
            // With two moved objects, their order here comes from HashSet iteration, and
            // reverseSplittingOrder then decides which one is cut.
            split(iterator.next(), iterator.next());
        }
        else {
            // Three or more moved objects, or none, lead to a search; an empty set yields null, so
            // the candidate is dropped below.
            final Graphics3DObject[] best= findSplittableObjects();

            if (best == null) {
                //  There is no meaningful way to split any of the elements of moveToFront
                list.remove(candidate);
                sortedInZ.remove(candidate);
                movedToFront.remove(candidate);
                Log.warning("Can't find meaningful splitting ..");
            }
            else {
                split(best[0], best[1]);
            }
        }
    }



    private Graphics3DObject[] findSplittableObjects() {

        Graphics3DObject[] best= new Graphics3DObject[2];

        //  move front and move back lists come in random order; sort first for consistency
        final SortedSet<Graphics3DObject> moveToFrontSorted= new TreeSet<Graphics3DObject>(movedToFront);
        // TreeSet order gives a repeatable pair order; the first pair with i < j that passes in
        // either direction wins.
        final Graphics3DObject[] moveToFrontSortedArray= moveToFrontSorted.toArray(new Graphics3DObject[moveToFrontSorted.size()]);

        for (int i= 0; i < moveToFrontSortedArray.length; i++) {
            final Graphics3DObject candidate1= moveToFrontSortedArray[i];

            for (int j= i + 1; j < moveToFrontSortedArray.length; j++) {
                final Graphics3DObject candidate2= moveToFrontSortedArray[j];

                if (splittable(candidate1, candidate2)) {
                    best[0]= candidate1;
                    best[1]= candidate2;
                    return best;
                }
                else if (splittable(candidate2, candidate1)) {
                    best[0]= candidate2;
                    best[1]= candidate1;
                    return best;
                }
            }
        }

        return null;
    }



    private boolean splittable(final Graphics3DObject candidate1Original,
                               final Graphics3DObject candidate2Original) {

        Graphics3DObject candidate1= candidate1Original;
        Graphics3DObject candidate2= candidate2Original;

        // The same swap as in split, so this test predicts exactly the cut split would make.
        if (reverseSplittingOrder(candidate1Original, candidate2Original)) {
            candidate1= candidate2Original;
            candidate2= candidate1Original;
        }

        ClippingPlane plane  = candidate2.getClippingPlane(true);

        boolean splittable= candidate1.isSplittable();

        if (splittable) {
            Graphics3DObject po= candidate1.split(plane);
            if (po != null) {
                // A piece equal to the original means the cut makes no progress, so the pair is
                // rejected.
                if (splitIsSameAsCandidate(candidate1, po)) {
                    return false;
                }
            }

            po= candidate1.split(plane.getComplement());
            if (po != null) {
                return !splitIsSameAsCandidate(candidate1, po);
            }
        }
        else {
            // An unsplittable object counts as acceptable here; split will then just drop it.
            return true;    // in theory as a fallback shouldn't we try to split the other?
        }

        return true;
    }



    private boolean splitIsSameAsCandidate(final Graphics3DObject candidate1,
                                           final Graphics3DObject po) {

        boolean samePlane= false;

        // Only two Shape3DObject instances are compared, by fill points within 0.001; any other
        // pair counts as different.
        if (po instanceof Shape3DObject && candidate1 instanceof Shape3DObject) {
            Shape3D shape1= ((Shape3DObject)candidate1).get3DShape();
            Shape3D shape2= ((Shape3DObject)po).get3DShape();
            samePlane= shape1.getFillPoints().equals(shape2.getFillPoints(), 0.001);
        }
        return samePlane;
    }



    private boolean reverseSplittingOrder(Graphics3DObject candidate1,
                                          Graphics3DObject candidate2) {

        if (candidate1.isSplittable()) {
            if (candidate2.isSplittable()) {
                // From six on, every third count (7, 10) reverses the order, giving a stalled
                // cycle a different cut to try.
                if (lastSizeSameCount >= 6) {
                    if ((lastSizeSameCount % 3) == 1) {
                        //  Sometimes a flip here can fix a stalemate.
                        return true;
                    }
                }
            }
            // When candidate2 looks like a degenerate line, the two are swapped so the line is cut
            // instead of lending its plane.
            return isALine(candidate2);
        }
        else {
            // An unsplittable candidate1 is swapped with a splittable candidate2 so that something
            // can be cut.
            return candidate2.isSplittable();
        }
    }



    private boolean isALine(final Graphics3DObject candidate2) {

        // Points are indexed by coordinate then point, so the check below needs exactly three
        // points and tests the third one's coordinates for all NaN or all infinite.
        final float[][] points= candidate2.getPoints();

        if (points[0].length != 3) {
            return false;
        }

        //  problem: splitting can produce lines; even a point where plane contains origin
        if (Float.isNaN(points[0][2]) && Float.isNaN(points[1][2]) && Float.isNaN(points[2][2])) {
            return true;
        }

        if (Float.isInfinite(points[0][2]) && Float.isInfinite(points[1][2]) && Float.isInfinite(points[2][2])) {
            return true;
        }

        return false;
    }



    private boolean sufficientlyLarge(final Graphics3DObject po) {

        double cutoff= 0.5;
        return po.getArea() > cutoff;
    }



    private void add(final Graphics3DObject obj) {

        // Size is compared before inserting; if the previous add also saw this size the counter
        // rises, and past 12 the object is discarded unadded.
        if (list.size() == lastSize) {
            lastSizeSameCount++;

            if (lastSizeSameCount > 12) {
                Log.warning("12 iterations without anything changing ..");

                return;
            }
        }
        else {
            lastSizeSameCount= 0;
            lastSize= list.size();
        }

        if (obj != null) {
            insertInOrder(obj);
            sortedInZ.add(obj);
        }

        // With a cap of 151, reaching 152 removes three objects and lowers the cap to 148.
        if (list.size() > maxSizeToGrowTo) {
            Log.warning("exceeded max size of " + maxSizeToGrowTo);

            // Smallest areas go first; remove also clears movedToFront.
            removeSmallest();
            removeSmallest();
            removeSmallest();
            maxSizeToGrowTo-= 3;
        }

        assert list.size() == sortedInZ.size();
    }



    private void insertInOrder(final Graphics3DObject obj) {

        // The search uses compareTo; a negative result encodes the insertion point, so -3 gives
        // index 2, and a non-negative one places obj just before the equal element.
        int pos= Collections.binarySearch(list, obj);

        if (pos < 0) {
            list.add(-pos - 1, obj);
        }
        else {
            list.add(pos, obj);
        }
    }



    private void removeSmallest() {

        Graphics3DObject minimum= null;

        for (Graphics3DObject o : list) {
            // Linear scan keeping the first of equal areas; getArea caches its value per object.
            if (minimum == null || o.getArea() < minimum.getArea()) {
                minimum= o;
            }
        }

        // Null only when the list is empty.
        if (minimum != null) {
            remove(minimum);
        }
    }

}
