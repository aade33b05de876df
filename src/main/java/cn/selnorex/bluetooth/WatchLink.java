package cn.selnorex.bluetooth;

import cn.selnorex.bluetooth.interfaces.IUpdateProgressCallBack;

/**
 * The Bluetooth link to one watch. The presenters (PBluetooth, POta) send every command through
 * the link installed with {@link #install}; the app installs it at start.
 * <p>
 * A command is a name and its values: "SET_x" stores a setting, "GET_x" reads it back, others
 * are the watch's own operations. The answer holds the watch's values, null when the watch
 * refused the command or the link is closed.
 */
public interface WatchLink {

    String getAddress();

    String getName();

    /**
     * Opens the link.
     *
     * @param onDrop runs when the watch drops the link later on
     * @return false when the watch does not answer
     */
    boolean open(Runnable onDrop);

    void close();

    Object[] send(String command, Object... values);

    /**
     * @return the watch's code for the last refused command (50: busy with a workout), 0 if none
     */
    int getLastError();

    /**
     * Streams a file to the watch in packets.
     *
     * @param kind   "firmware", "image" or "agps"
     * @param header where and under which name the watch keeps it (may be empty)
     * @return true when the watch took the whole file
     */
    boolean transfer(String kind, byte[] header, byte[] data, IUpdateProgressCallBack progress);

    static void install(WatchLink link) {
        Installed.link = link;
    }

    static WatchLink installed() {
        return Installed.link;
    }

    final class Installed {
        private static volatile WatchLink link;

        private Installed() {
        }
    }
}
