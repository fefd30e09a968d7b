// Stand-in for the VK SDK (com.vk.sdk): the error of a VK request or sign-in.
package com.vk.sdk.api;

public class VKError {

    public static final int VK_CANCELED = -102;

    public final int errorCode;

    public VKError(int errorCode) {
        this.errorCode = errorCode;
    }

    @Override
    public String toString() {
        return "VKError " + errorCode;
    }
}
