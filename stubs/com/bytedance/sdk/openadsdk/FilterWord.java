/*
 * A plain stand-in, written for this project, for the ad SDK, which is a service that is not
 * rebuilt here. A dislike reason shown to the user.
 */
package com.bytedance.sdk.openadsdk;

public class FilterWord {

    private final String name;

    public FilterWord(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
