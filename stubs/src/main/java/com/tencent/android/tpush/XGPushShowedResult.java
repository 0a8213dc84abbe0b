// Stand-in for the Tencent XG push SDK: a notification showed report (the app reads nothing from it).
package com.tencent.android.tpush;

public class XGPushShowedResult {
}
