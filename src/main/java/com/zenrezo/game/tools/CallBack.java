/*
 * Single-method callback that receives a response string; HttpConnect delivers its POST result
 * through it.
 */
package com.zenrezo.game.tools;

public interface CallBack {
	void callBack(String response);
}
