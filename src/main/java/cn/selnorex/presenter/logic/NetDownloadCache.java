package cn.selnorex.presenter.logic;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * What this session has fetched from the account server, by request key, with the time it came.
 * init() starts a new session (on entering the UI after a login) with nothing fetched.
 */
public enum NetDownloadCache {
    INSTANCE;

    private final Map<String, Long> downloaded = Collections.synchronizedMap(new HashMap<String, Long>());

    public void init() {
        downloaded.clear();
    }
}
