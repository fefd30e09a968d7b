/*
 * Callback interface that delivers a poll response as a single string.
 */
package ru.oblerel.app;

public interface OnPollResponseListener {
    void onPollResponse(String done );
}
