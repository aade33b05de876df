package cn.selnorex.server.mode.device;

/**
 * One firmware file the server offers: version and build ("1.2", "3"), byforce ("1" = offer it)
 * and where to download it.
 */
public class FirmwareVersionNew {

    public String version;
    public String build;
    public String byforce;
    public String downloadUrl;
}
