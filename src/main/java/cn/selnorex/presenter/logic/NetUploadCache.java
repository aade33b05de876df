package cn.selnorex.presenter.logic;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * What this session has sent to the account server, by request key, with the time it was sent.
 * init() starts a new session (on entering the UI after a login) with nothing sent.
 */
public enum NetUploadCache {
    INSTANCE;

    private final Map<String, Long> uploaded = Collections.synchronizedMap(new HashMap<String, Long>());

    public void init() {
        uploaded.clear();
    }
}
