// Stand-in for the QQ wtlogin SDK: the tickets a sign-in gives, filled in by WtloginHelper.
package oicq.wlogin_sdk.request;

import java.util.HashMap;
import java.util.Map;

public class WUserSigInfo {
    public long uin;
    final Map<Integer, Ticket> tickets = new HashMap<Integer, Ticket>();
}
