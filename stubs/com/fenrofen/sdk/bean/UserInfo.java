// Stand-in for the camera SDK's bean.UserInfo: the signed-in camera cloud user.
package com.fenrofen.sdk.bean;

public class UserInfo {
    private String nickName;

    public String getNickName() {
        return nickName;
    }
}
