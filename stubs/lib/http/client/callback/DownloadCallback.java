// Stand-in for lib.http.client's DownloadCallback: the outcome of a download to a file.
package lib.http.client.callback;

import java.io.File;

import lib.http.client.response.HttpResponse;

public abstract class DownloadCallback {

    public abstract void onSuccess(HttpResponse<File> response);

    public void onFailure(HttpResponse<File> response) {
    }
}
