package cn.selnorex.bluetooth.mode;

import android.graphics.Point;

import java.util.List;

/**
 * Definition of a custom watch face: the widgets placed on it.
 */
public class CustomizeWatchFaceBT {

    /**
     * Which custom watch-face protocol the definition follows.
     */
    public int protocolType;

    public List<Mode> modeList;

    public CustomizeWatchFaceBT() {
    }

    public CustomizeWatchFaceBT(int protocolType) {
        this.protocolType = protocolType;
    }

    /**
     * One widget: its icon type (11 = background / microphone colour), place, size and colour.
     */
    public static class Mode {

        public int iconType;

        public Point coordinate;

        public int size;

        public int color;
    }
}
