// Stand-in for the QQ wtlogin SDK: one signed ticket of a signed-in user.
package oicq.wlogin_sdk.request;

public class Ticket {
    public int _type;
    public byte[] _sig;

    public Ticket(int type, byte[] sig) {
        _type = type;
        _sig = sig;
    }
}
