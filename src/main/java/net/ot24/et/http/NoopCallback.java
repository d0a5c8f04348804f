/*
 * Ignores every result; HttpSender uses it as its default response callback.
 */
package net.ot24.et.http;

final class NoopCallback implements HttpSender.ResponseCallback {
    @Override
    public void onResult(boolean success, byte[] responseBody) {

    }
}
