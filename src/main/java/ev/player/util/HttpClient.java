/*
 * Sends form POSTs through FinalHttp and hands the outcome to one ApiCallback: the response body
 * goes to onResult, and a failure's message and error number go to onError.
 */
package ev.player.util;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * Form POSTs for the players; the answer comes back on the main thread.
 */
public class HttpClient {

    public interface ApiCallback {
        void onResult(String result);

        void onError(String msg, int error);
    }

    private final FinalHttp finalHttp = new FinalHttp();

    public void post(String url, AjaxParams params, final ApiCallback callback) {
        finalHttp.post(url, params, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                callback.onResult(result);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // The library passes the number before the message, and ApiCallback takes them the
                // other way round.
                callback.onError(strMsg, errorNo);
            }
        });
    }
}
