/*
 * Wraps a clone of another attributed iterator and shows only its part [begin, end), keeping the
 * base's indices. Moves are kept within that part, and any position outside it reads as DONE. Run
 * starts and limits come from the base and are clipped to the part's bounds. Attribute queries
 * pass straight to the base at the current position.
 */
package com.qualara.vis.util;

import java.text.AttributedCharacterIterator;
import java.text.CharacterIterator;
import java.util.Map;
import java.util.Set;

/**
 * The part [begin, end) of another attributed iterator. Indices stay those of the base iterator;
 * runs are cut at the bounds of the part.
 */
public final class SubAttributedCharacterIterator implements AttributedCharacterIterator {

    private final AttributedCharacterIterator base;
    private final int begin;
    private final int end;

    public SubAttributedCharacterIterator(AttributedCharacterIterator base, int begin, int end) {
        if (begin < base.getBeginIndex() || end > base.getEndIndex() || begin > end) {
            throw new IllegalArgumentException("Invalid substring range " + begin + ".." + end);
        }
        // The clone lets this iterator move without moving the caller's iterator; it then starts
        // at begin.
        this.base = (AttributedCharacterIterator) base.clone();
        this.begin = begin;
        this.end = end;
        this.base.setIndex(begin);
    }

    private int clip(int i) {
        // With begin 5 and end 10, a base run limit of 14 becomes 10 and a run start of 2 becomes
        // 5.
        return Math.max(begin, Math.min(end, i));
    }

    public int getRunStart() {
        return clip(base.getRunStart());
    }

    public int getRunStart(Attribute attribute) {
        return clip(base.getRunStart(attribute));
    }

    public int getRunStart(Set<? extends Attribute> attributes) {
        return clip(base.getRunStart(attributes));
    }

    public int getRunLimit() {
        return clip(base.getRunLimit());
    }

    public int getRunLimit(Attribute attribute) {
        return clip(base.getRunLimit(attribute));
    }

    public int getRunLimit(Set<? extends Attribute> attributes) {
        return clip(base.getRunLimit(attributes));
    }

    public Map<Attribute, Object> getAttributes() {
        return base.getAttributes();
    }

    public Object getAttribute(Attribute attribute) {
        return base.getAttribute(attribute);
    }

    public Set<Attribute> getAllAttributeKeys() {
        return base.getAllAttributeKeys();
    }

    public char first() {
        base.setIndex(begin);
        return current();
    }

    public char last() {
        // For an empty part this stays at begin, where current gives DONE because begin equals
        // end.
        base.setIndex(end == begin ? begin : end - 1);
        return current();
    }

    public char current() {
        int i = base.getIndex();
        // Index end is reachable through next or setIndex(end), and it reads as DONE, like a
        // position past the last character.
        return i >= begin && i < end ? base.current() : CharacterIterator.DONE;
    }

    public char next() {
        // Once at end the index no longer grows, so repeated calls keep giving DONE.
        if (base.getIndex() < end) {
            base.setIndex(base.getIndex() + 1);
        }
        return current();
    }

    public char previous() {
        if (base.getIndex() <= begin) {
            return CharacterIterator.DONE;
        }
        base.setIndex(base.getIndex() - 1);
        return current();
    }

    public char setIndex(int position) {
        if (position < begin || position > end) {
            throw new IllegalArgumentException("Invalid index " + position);
        }
        base.setIndex(position);
        return current();
    }

    public int getBeginIndex() {
        return begin;
    }

    public int getEndIndex() {
        return end;
    }

    public int getIndex() {
        return base.getIndex();
    }

    public Object clone() {
        // The constructor clones the base again, so the copy's position is set from this one's
        // afterwards.
        SubAttributedCharacterIterator copy = new SubAttributedCharacterIterator(base, begin, end);
        copy.base.setIndex(base.getIndex());
        return copy;
    }
}
