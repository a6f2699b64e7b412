/*
 * Defines a data domain whose settings come from a caller-filled Parameters holder rather than
 * from data. The constructor passes the id and the categorical and date flags to the superclass,
 * then copies the date format, exactness, interval and format onto it, and keeps the sorter for
 * getSorter. The holder itself is not retained, so setting its fields after construction does not
 * affect the domain.
 */
package com.qualara.vis.model.data.domain;

import com.qualara.vis.exception.IncompatibleDomainException;
import com.qualara.vis.util.Range;
import com.qualara.vis.util.Ranges;
import com.qualara.vis.util.format.Format;

/**
 * Data domain calculated from user specification
 */
public final class UserDataDomain extends DataDomain {

    /**
     * The sorter is null when none was set on the Parameters.
     */
    private final CategorySorter sorter;

    public UserDataDomain(final Parameters params)
            throws IncompatibleDomainException {
        super(params.getId(), params.isCategorical(), params.isDate());
        this.sorter = params.getSorter();
        super.setDateFormat(params.getDateFormat());
        super.setExact(params.isExact());
        super.setInterval(params.getInterval());
        super.setFormatSpecification(params.getFormatSpecification());
    }

    @Override
    CategorySorter getSorter() {
        return sorter;
    }

    /**
     * Fill this holder completely before passing it to the constructor. Unset fields stay null or
     * false, except the interval.
     */
    public static final class Parameters {

        private String id;
        private boolean categorical;
        private boolean date;
        private Format format;
        private Format dateFormat;
        /**
         * The interval defaults to Ranges.UNSPECIFIED rather than null.
         */
        private Range interval = Ranges.UNSPECIFIED;
        private CategorySorter sorter;
        private boolean exact;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public boolean isCategorical() {
            return categorical;
        }

        public void setCategorical(boolean categorical) {
            this.categorical = categorical;
        }

        public boolean isDate() {
            return date;
        }

        public void setDate(boolean date) {
            this.date = date;
        }

        /**
         * Stores the format that getFormatSpecification returns and that the domain receives as
         * its format specification.
         */
        public void setFormatSpecification(Format format) {
            this.format = format;
        }

        public void setDateFormat(Format dateFormat) {
            this.dateFormat = dateFormat;
        }

        public Range getInterval() {
            return interval;
        }

        public void setInterval(Range interval) {
            this.interval = interval;
        }

        public Format getFormatSpecification() {
            return format;
        }

        public CategorySorter getSorter() {
            return sorter;
        }

        public Format getDateFormat() {
            return dateFormat;
        }

        public void setExact(boolean exact) {
            this.exact = exact;
        }

        public boolean isExact() {
            return exact;
        }

        public void setSorter(CategorySorter sorter) {
            this.sorter = sorter;
        }

    }
}
