/*
 * A data source needs a data type and an app package name. Its type is TYPE_RAW when never set.
 * The stream identifier joins the type number, type name, package and stream name, and the stream
 * name is empty when none was set.
 */
package com.google.android.gms.fitness.data;

/**
 * Stands in for the Google Fit client (com.google.android.gms:play-services-fitness, not served): where data comes from: the
 * writing app, the kind of data and the stream's name.
 */
public final class DataSource {

    public static final int TYPE_RAW = 0;

    private final String appPackageName;
    private final DataType dataType;
    private final int type;
    private final String streamName;

    private DataSource(Builder builder) {
        appPackageName = builder.appPackageName;
        dataType = builder.dataType;
        type = builder.type;
        streamName = builder.streamName;
    }

    public DataType getDataType() {
        return dataType;
    }

    public String getStreamIdentifier() {
        return type + ":" + dataType.getName() + ":" + appPackageName + ":" + streamName;
    }

    public static final class Builder {
        private String appPackageName;
        private DataType dataType;
        private int type;
        private String streamName = "";

        public Builder setAppPackageName(String appPackageName) {
            this.appPackageName = appPackageName;
            return this;
        }

        public Builder setDataType(DataType dataType) {
            this.dataType = dataType;
            return this;
        }

        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        public Builder setStreamName(String streamName) {
            this.streamName = streamName;
            return this;
        }

        public DataSource build() {
            if (dataType == null || appPackageName == null) {
                throw new IllegalStateException("a data source needs a data type and an app");
            }
            return new DataSource(this);
        }
    }
}
