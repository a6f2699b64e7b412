/*
 * Walks a directory tree depth-first with an explicit stack and yields the non-directory entries
 * the filter accepts. It always searches one file ahead: the constructor finds the first match,
 * and each next call returns the stored match before searching for the following one.
 */
package com.qualara.vis.util;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterates the files below a directory, in all its subdirectories, that the filter accepts; each
 * directory's entries in name order.
 */
public class RecursiveFileIterator implements Iterator<File> {

    private final FilenameFilter filter;
    private final Deque<File> pending = new ArrayDeque<File>();
    /**
     * The file the next call of next returns; null means the walk is finished.
     */
    private File next;

    public RecursiveFileIterator(File directory, FilenameFilter filter) {
        this.filter = filter;
        pending.push(directory);
        // Searching here makes hasNext correct before the first call of next.
        advance();
    }

    private void advance() {
        next = null;
        while (next == null && !pending.isEmpty()) {
            File f = pending.pop();
            if (f.isDirectory()) {
                File[] children = f.listFiles();
                // listFiles gives null for a directory it cannot read, so that directory is
                // skipped.
                if (children != null) {
                    Arrays.sort(children);
                    // Pushing in reverse makes the smallest name pop first, so each directory's
                    // entries come out in name order.
                    for (int i = children.length - 1; i >= 0; i--) {
                        pending.push(children[i]);
                    }
                }
            } else if (filter == null || filter.accept(f.getParentFile(), f.getName())) {
                next = f;
            }
        }
    }

    public boolean hasNext() {
        return next != null;
    }

    public File next() {
        if (next == null) {
            throw new NoSuchElementException();
        }
        File result = next;
        advance();
        return result;
    }
}
