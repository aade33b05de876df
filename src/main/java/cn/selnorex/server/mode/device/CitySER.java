package cn.selnorex.server.mode.device;

import java.io.Serializable;

/**
 * One city found by a search: its place id (for weather by place id), the name and the full path
 * shown in the list ("City, Region, Country").
 */
public class CitySER implements Serializable {

    public String place_id;
    public String description;
    public String path;
}
