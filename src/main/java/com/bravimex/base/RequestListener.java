/*
 * Callbacks for request outcomes: success as objects or byte arrays, or failure.
 */
package com.bravimex.base;

public interface RequestListener {

	public abstract void onRequestSuccess(Object... result);

	public abstract void onRequestFailure(Object... errorMessage);
	
	public abstract void onRequestSuccess(byte[]... data);
}
