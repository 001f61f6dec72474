// Stand-in for the maker's private library br.com.nortemobile.networkhelper (not served): the error
// of an answer that is not a usable body, with its HTTP status.
package br.com.nortemobile.networkhelper.error;

public class NetworkException extends Exception {

    private final int statusCode;

    public NetworkException(int statusCode, String mensagem) {
        super(mensagem);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
