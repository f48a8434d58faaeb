// Stand-in for lib.http.client's HttpResponse: the status, message and result of one request.
package lib.http.client.response;

public class HttpResponse<T> {

    private final int statusCode;
    private final String message;
    private final T result;

    public HttpResponse(int statusCode, String message, T result) {
        this.statusCode = statusCode;
        this.message = message;
        this.result = result;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return message;
    }

    public T getResult() {
        return result;
    }
}
