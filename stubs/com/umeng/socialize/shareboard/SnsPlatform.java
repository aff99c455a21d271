/*
 * A plain stand-in, written for this project, for the share SDK, which is a service that is not
 * rebuilt here. The share board entry that was picked: a platform and its name.
 */
package com.umeng.socialize.shareboard;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class SnsPlatform {

    private final SHARE_MEDIA platform;
    private final String name;

    public SnsPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        this.name = platform.getDisplayName();
    }

    public SHARE_MEDIA getPlatform() {
        return platform;
    }

    public String getName() {
        return name;
    }
}
