/*
 * Runs one HTTP call by method code and returns the response text.
 */
package com.bravimex.reques;

public interface SendRequest {

	public String sendHtthReuqest(int requestMethod);
}
