// Stand-in for the Baidu location SDK: distance-notify callback base (never called by the stand-in).
package com.baidu.location;

public class BDNotifyListener {
    public void onNotify(BDLocation location, float distance) {
    }
}
