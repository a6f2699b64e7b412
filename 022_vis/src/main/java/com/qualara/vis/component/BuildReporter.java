package com.qualara.vis.component;

/** Reports on the progress of a component build.
 * This interface provides hooks for listening for the building process for
 * a visualization component.
 */
public interface BuildReporter {
    /** Called right before the building of a component begins.
     */
    void startingBuild();

    /** Called right after the building of a component ends.
     */
    void finishedBuild();
}
