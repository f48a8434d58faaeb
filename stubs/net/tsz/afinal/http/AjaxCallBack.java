// Stand-in for afinal's AjaxCallBack: the result callbacks of FinalHttp, each a no-op until overridden.
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {

    public void onStart() {
    }

    public void onSuccess(T t) {
    }

    // errorNo is the HTTP status for an answer outside 2xx, 0 when no answer came
    public void onFailure(Throwable t, int errorNo, String strMsg) {
    }
}
