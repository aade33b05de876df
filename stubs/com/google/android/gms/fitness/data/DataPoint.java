/*
 * A point needs a value for every field of its data type and a time with an end above zero that
 * does not start after it. The stub keeps the values and times but gives back only its data
 * source. The Google Fit DataPoint also returns them through getValue, getStartTime and
 * getEndTime.
 */
package com.google.android.gms.fitness.data;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Stands in for the Google Fit client (com.google.android.gms:play-services-fitness, not served): one reading over a time
 * interval (or at one instant), with a value for each field of its data type.
 */
public final class DataPoint {

    private final DataSource dataSource;
    private final Map<Field, Number> values;
    private final long startNanos;
    private final long endNanos;

    private DataPoint(Builder builder) {
        dataSource = builder.dataSource;
        values = builder.values;
        startNanos = builder.startNanos;
        endNanos = builder.endNanos;
    }

    public static Builder builder(DataSource dataSource) {
        return new Builder(dataSource);
    }

    public DataSource getDataSource() {
        return dataSource;
    }

    public static final class Builder {
        private final DataSource dataSource;
        private final Map<Field, Number> values = new HashMap<>();
        private long startNanos;
        private long endNanos;

        private Builder(DataSource dataSource) {
            this.dataSource = dataSource;
        }

        public Builder setField(Field field, int value) {
            return put(field, value);
        }

        public Builder setField(Field field, float value) {
            return put(field, value);
        }

        public Builder setTimeInterval(long start, long end, TimeUnit unit) {
            startNanos = unit.toNanos(start);
            endNanos = unit.toNanos(end);
            return this;
        }

        public Builder setTimestamp(long timestamp, TimeUnit unit) {
            startNanos = endNanos = unit.toNanos(timestamp);
            return this;
        }

        public DataPoint build() {
            if (values.size() != dataSource.getDataType().getFields().size()) {
                throw new IllegalStateException("every field of " + dataSource.getDataType().getName() + " needs a value");
            }
            if (endNanos <= 0 || startNanos > endNanos) {
                throw new IllegalStateException("a data point needs a time");
            }
            return new DataPoint(this);
        }

        private Builder put(Field field, Number value) {
            if (!dataSource.getDataType().getFields().contains(field)) {
                throw new IllegalArgumentException(field.getName() + " is not a field of " + dataSource.getDataType().getName());
            }
            values.put(field, value);
            return this;
        }
    }
}
