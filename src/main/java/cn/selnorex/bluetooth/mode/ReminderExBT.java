/*
 * Immutable reminder for the extended protocol, assembled through the nested Builder: each setter
 * stores one field or a related group of fields and returns the builder, and build() passes the
 * builder to the private constructor, which copies every field into a final one. Fields never set
 * keep the builder's defaults: 0 for the numbers, false for enable, null for customType and an
 * empty time list.
 */
package cn.selnorex.bluetooth.mode;

import java.util.ArrayList;

/**
 * A reminder or alarm in the extended reminder protocol: it carries the watch's own reminder id
 * and one or more times of day. Built with {@link Builder}.
 */
public class ReminderExBT {

    /**
     * Id of the reminder on the watch.
     */
    public final int id;

    public final int type;

    /**
     * Times of day at which the reminder fires; empty unless the builder was given a list. This is
     * the same list object the builder held, not a copy, so changing that list later also changes
     * this reminder.
     */
    public final ArrayList<Time> timeList;

    public final int shockRingType;

    /**
     * Week days, bit 0 = first day of the week.
     */
    public final int cycle;

    public final boolean enable;

    /**
     * Text of a custom reminder.
     */
    public final String customType;

    /**
     * Minutes an alarm waits before ringing again.
     */
    public final int snoozeTime;

    /**
     * Date of a dated reminder (month 1-based), 0 when unset.
     */
    public final int year;
    public final int month;
    public final int day;

    /**
     * How a dated reminder repeats: 0 never, 1 daily, 2 weekly, 3 monthly, 4 yearly.
     */
    public final int repeatType;
    /**
     * Set only together with repeatType, by Builder.repeat; both stay 0 when that method is never
     * called.
     */
    public final int repeatValue;

    /**
     * Private, so build() is the only way to get an instance.
     */
    private ReminderExBT(Builder builder) {
        id = builder.id;
        type = builder.type;
        timeList = builder.timeList;
        shockRingType = builder.shockRingType;
        cycle = builder.cycle;
        enable = builder.enable;
        customType = builder.customType;
        snoozeTime = builder.snoozeTime;
        year = builder.year;
        month = builder.month;
        day = builder.day;
        repeatType = builder.repeatType;
        repeatValue = builder.repeatValue;
    }

    @Override
    public String toString() {
        // The date parts are joined without padding, so an unset date prints as 0-0-0.
        return "ReminderExBT{id=" + id + ", type=" + type + ", timeList=" + timeList + ", shockRingType=" + shockRingType
                + ", cycle=" + cycle + ", enable=" + enable + ", customType=" + customType + ", snoozeTime=" + snoozeTime
                + ", date=" + year + "-" + month + "-" + day + ", repeatType=" + repeatType + ", repeatValue=" + repeatValue + "}";
    }

    public static class Time {
        public final int hour;
        public final int minute;

        public Time(int hour, int minute) {
            this.hour = hour;
            this.minute = minute;
        }

        @Override
        public String toString() {
            // There is no zero padding, so Time(7, 5) prints 7:5. Neither the constructor nor this
            // method checks the hour or minute range.
            return hour + ":" + minute;
        }
    }

    public static class Builder {
        private int id;
        private int type;
        private ArrayList<Time> timeList = new ArrayList<>();
        private int shockRingType;
        private int cycle;
        private boolean enable;
        private String customType;
        private int snoozeTime;
        private int year;
        private int month;
        private int day;
        private int repeatType;
        private int repeatValue;

        public Builder id(int id) {
            this.id = id;
            return this;
        }

        public Builder type(int type) {
            this.type = type;
            return this;
        }

        /**
         * Replaces the default empty list with the caller's own object. A null is passed through
         * as is, and toString then prints timeList=null.
         */
        public Builder timeList(ArrayList<Time> timeList) {
            this.timeList = timeList;
            return this;
        }

        public Builder shockRingType(int shockRingType) {
            this.shockRingType = shockRingType;
            return this;
        }

        public Builder cycle(int cycle) {
            this.cycle = cycle;
            return this;
        }

        public Builder enable(boolean enable) {
            this.enable = enable;
            return this;
        }

        public Builder customType(String customType) {
            this.customType = customType;
            return this;
        }

        public Builder snoozeTime(int snoozeTime) {
            this.snoozeTime = snoozeTime;
            return this;
        }

        /**
         * Year, month and day are always set together. A reminder built without this call keeps 0
         * in all three, which is the unset case.
         */
        public Builder date(int year, int month, int day) {
            this.year = year;
            this.month = month;
            this.day = day;
            return this;
        }

        public Builder repeat(int repeatType, int repeatValue) {
            this.repeatType = repeatType;
            this.repeatValue = repeatValue;
            return this;
        }

        /**
         * Can be called more than once, and every result shares the builder's current time list.
         */
        public ReminderExBT build() {
            return new ReminderExBT(this);
        }
    }
}
