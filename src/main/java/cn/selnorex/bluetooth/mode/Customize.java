package cn.selnorex.bluetooth.mode;

/**
 * One quick-reply text kept on the watch, with the CRC the watch knows it by.
 */
public class Customize {

    public String content;

    public int crc;
}
