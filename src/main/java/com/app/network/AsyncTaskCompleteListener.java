/*
 * Callback that receives a finished request's result together with the request code the caller
 * chose.
 */
package com.app.network;

/**
 * Hears the answer of a GetDataFromServer request on the main thread, with the code the request
 * was made with.
 */
public interface AsyncTaskCompleteListener<T> {
	void onTaskComplete(T result, int code);
}
