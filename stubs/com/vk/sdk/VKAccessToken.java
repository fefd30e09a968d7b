// Stand-in for the VK SDK (com.vk.sdk): the token of a VK sign-in.
package com.vk.sdk;

public class VKAccessToken {

    public String accessToken;
    public String userId;
    public String email;
}
