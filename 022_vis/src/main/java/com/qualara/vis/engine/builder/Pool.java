/*
 * Stores named objects used in building a chart, in one insertion-ordered map per PoolType, so the
 * same name can live in different buckets without clashing. Callers put and get by bucket and
 * name, or walk a bucket filtered by class through a lazy iterator. Clearing can empty everything,
 * everything except Source objects, or only data objects. The copy constructor gives a new pool
 * with its own maps that share the stored objects.
 */
package com.qualara.vis.engine.builder;

import com.qualara.vis.Source;
import com.qualara.vis.model.data.column.Column;
import com.qualara.vis.model.data.column.Variable;
import com.qualara.vis.model.data.domain.DataDomain;
import com.qualara.vis.model.graphics.geometry.ElementGraphic;
import com.qualara.vis.util.Copyright;
import com.qualara.vis.util.Log;
import com.qualara.vis.view.styles.Style;

import java.text.MessageFormat;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * This class provides the API for storing all the objects that make up a model / object / etc tree
 * and chart.  
 * 
 */
@SuppressWarnings("nls")
@Copyright("\r\n\r\nLicensed Materials - Property of IBM\r\n\r\nIBM SPSS Products: Visualization Designer\r\n\r\n\u00a9 Copyright IBM Corp. 2003, 2011\r\n\r\nUS Government Users Restricted Rights - Use, duplication or disclosure restricted by GSA ADP\r\nSchedule Contract with IBM Corp.\r\n\r\n")
final class Pool {
    enum PoolType {
        GENERAL, COLUMN, EXPRESSION, SGRAPH, LABELS, FRAMEINFO;
    }

    /**
     * The no-argument constructor fills this with an empty map for every PoolType, so get and put
     * never meet a missing bucket.
     */
    private final Map<PoolType, Map<String, Object>> pool = new HashMap<PoolType, Map<String, Object>>();

    /**
     * The maps are distinct, so later puts on either pool do not affect the other, but putAll
     * copies references, so the stored objects are shared.
     */
    Pool(Pool pool) {
        this();
        for (PoolType poolType : PoolType.values()) {
            Map<String, Object> tmp = pool.pool.get(poolType);
            Map<String, Object> map = this.pool.get(poolType);
            map.putAll(tmp);
            this.pool.put(poolType, map);
        }
    }

    Pool() {
        for (PoolType poolType : PoolType.values())
            pool.put(poolType, new LinkedHashMap<String, Object>());
    }

    <T> T get(PoolType poolType, String name) {
        // Unchecked cast: a wrong target type fails with ClassCastException at the caller's
        // assignment, not here. An absent name gives null.
        return (T) pool.get(poolType).get(name);
    }

    void put(PoolType poolType, String name, Object obj) {
        // A name already in the bucket is overwritten.
        pool.get(poolType).put(name, obj);
    }

    void clear() {
        // Empties each bucket but keeps the buckets, which later calls rely on.
        for (Map<String, Object> map : pool.values())
            map.clear();
    }

    <C> Iterable<C> classIterator(PoolType poolType, Class<C> klass) {
        Map<String, Object> poolMap = pool.get(poolType);
        Iterator<C> pcIt = new PoolClassIterator<C>(klass, poolMap);
        // The Iterable hands out the same iterator every time, so it can be walked only once.
        return new ClassIterable<C>(pcIt);
    }
    
    Collection getValues(PoolType poolType)
    {
        Collection<Object> values = pool.get(poolType).values();
        // Returns a copy, so callers can iterate while the pool changes.
        return new LinkedList<Object>(values);
    }

    /**
     * Only the SGRAPH bucket is searched. Instances of clazz or its subclasses come back in
     * insertion order.
     */
    List<ElementGraphic> getElements(Class<? extends ElementGraphic> clazz) {
        List<ElementGraphic> elements = new LinkedList<ElementGraphic>();
        Map<String, Object> sgraphMap = pool.get(PoolType.SGRAPH);
        for (Object obj : sgraphMap.values()) {
            if (clazz.isInstance(obj)) {
                elements.add(clazz.cast(obj));
            }
        }
        return elements;
    }

    /**
     * A null id, or an id with no SGRAPH entry, gives defaultStyle. An entry that is not a Style
     * throws ClassCastException.
     */
    Style getStyle(String id, Style defaultStyle) {
        if (id == null)
            return defaultStyle;
        Style style = (Style) get(PoolType.SGRAPH, id);
        if (style == null)
            return defaultStyle;
        return style;
    }
    
    <C> int getCount(PoolType poolType, Class<C> clazz) {
    	Log.entering(poolType, clazz);
    	// Counts by walking the filtered iterator, so the cost grows with the bucket size.
    	Iterable<C> it = classIterator(poolType, clazz);
    	int i=0;
    	for (@SuppressWarnings("unused") C ele : it)
    		i++;
    	Log.exiting(i);
    	return i;
    }

	void clearAllButSources() {
		Log.entering();
		// can't iterate the PoolType enum loop because we need to leave some types in alone.
		for (PoolType pt : new PoolType[] {PoolType.COLUMN, PoolType.EXPRESSION,
				PoolType.FRAMEINFO, PoolType.LABELS, PoolType.SGRAPH } )
			pool.get(pt).values().clear();
		// GENERAL is filtered instead of cleared, so only Source objects survive there.
		for (Iterator<Object> i = pool.get(PoolType.GENERAL).values().iterator(); i.hasNext(); )
			if ( !(i.next() instanceof Source) )
				i.remove();
		Log.exiting();
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("[Pool: ");
		for (PoolType pt : PoolType.values()) {
			Map<String,Object> ptm = pool.get(pt);
			sb.append( MessageFormat.
					format("{0} (0#0 objects| 1#1 object | 2#(1,number) objects)", pt, ptm.size()) );
			sb.append(", ");
		}
		// Drops the ", " left after the last bucket; PoolType has six values, so one is always
		// there.
		sb.delete(sb.length()-2, sb.length());
		sb.append(']');
		return sb.toString();
	}
	
	/**
	 * Removes all variables, columns and data domains from the pool.
	 */
	void clearData() {
		Log.entering();
		Map<String,Object> gen = pool.get(PoolType.GENERAL);
		// Removing through the iterator lets the map change while it is being walked.
		for (Iterator<Object> i=gen.values().iterator(); i.hasNext(); ) {
			Object o = i.next();
			if (o instanceof Variable || o instanceof Column || o instanceof DataDomain) {
				i.remove();
			}
		}
		// COLUMN is emptied outright, whatever its entries' types.
		pool.get(PoolType.COLUMN).values().clear();
		Log.exiting();
	}

	private static class ClassIterable<C> implements Iterable<C> {
		final private Iterator<C> it;

		private ClassIterable(Iterator<C> it) {
			this.it = it;
		}

		@Override
		public Iterator<C> iterator() {
			// Returns the one iterator given at construction, not a fresh one.
			return it;
		}

		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder();
			sb.append("[Iterable : ");
			sb.append("it = ");
			sb.append(it);
			sb.append("]");
			return sb.toString();
		}
				
	}

	@SuppressWarnings("unchecked")
	private static class PoolClassIterator<C> implements Iterator<C> {
		final private Class<C> clazz;
		final private Iterator it;
		private C next;

		/**
		 * The first match is fetched at once, so hasNext is only a null check. A null entry never
		 * passes isInstance, so null can safely mark the end.
		 */
		private PoolClassIterator(Class<C> clazz, Map<String, Object> poolMap) {
			this.clazz = clazz;
			it = poolMap.values().iterator();
			next = getNextObject();
		}

		@Override
		public boolean hasNext() {
			return next != null;
		}

		private C getNextObject() {
			while (it.hasNext()) {
				Object o = it.next();
				if (clazz.isInstance(o))
					return clazz.cast(o);
			}
			return null;
		}

		@Override
		public C next() {
			// When the matches are exhausted, this throws NoSuchElementException.
			if (next == null)
				throw new NoSuchElementException();
			C tmp = next;
			next = getNextObject();
			return tmp;
		}

		@Override
		public void remove() {
			throw new UnsupportedOperationException("Cannot remove from pool");
		}

		@Override
		public String toString() {
			return "[PoolClassIterator<" + clazz + ">: next=" + next + "]";
		}

	}

}
