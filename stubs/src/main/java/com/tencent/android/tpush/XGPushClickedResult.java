// Stand-in for the Tencent XG push SDK: a notification clicked report (the app reads nothing from it).
package com.tencent.android.tpush;

public class XGPushClickedResult {
}
