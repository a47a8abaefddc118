// Stand-in for the Umeng update SDK: a newer version, which the stand-in never has.
package com.umeng.update;

public class UpdateResponse {
}
