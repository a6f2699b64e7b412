package com.qualara.vis;

/**
 * Identifies the specification a part of a visualization was built from: its id, its type (the
 * specification's element name) and the identifier of the specification that holds it.
 */
public interface Identifier {

    /**
     * Items merge only when they share this same Identifier object; equal ids from different
     * objects do not count.
     */
    String getId();

    String getIdType();

    Identifier getParentIdentifier();
}
