// Stand-in for the Umeng update SDK: hears the result of UmengUpdateAgent.update.
package com.umeng.update;

public interface UmengUpdateListener {
    void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
