// Stand-in for the JD account sign-in SDK: a sign-in that must continue on a web page.
package jd.wjlogin_sdk.model;

public class JumpResult {
    private final String url;

    public JumpResult(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
