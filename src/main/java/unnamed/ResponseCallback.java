/*
 * Two-way result interface used by the search model, the plugin router calls and the chooser
 * pages.
 */
package unnamed;

import com.google.gson.JsonObject;

/**
 * Result of an asynchronous call: the reply on success, or a code, a message and the raw reply
 * data on failure. Written in Java so that Kotlin implementations may declare the message and
 * data either nullable or not.
 */
public interface ResponseCallback<T> {

    void onResponse(T response);

    void onFailure(int code, String message, JsonObject data);
}
