// Stand-in for the QQ wtlogin SDK: a signed-in user's basic profile (all texts as bytes).
package oicq.wlogin_sdk.sharemem;

public class WloginSimpleInfo {
    public long _uin;
    public byte[] _nick = new byte[0];
    public byte[] _img_url = new byte[0];
    public byte[] _age = new byte[0];
    public byte[] _gender = new byte[0];
}
