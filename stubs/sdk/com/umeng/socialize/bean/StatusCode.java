// Stand-in for the Umeng share and sign-in SDK: the status codes its listeners hear.
package com.umeng.socialize.bean;

public class StatusCode {
    public static final int SUCCESS = 200;
    public static final int NOT_AUTHORIZED = 401;
}
