/*
 * Receives NetTimeTask's result: the server's Date time in milliseconds, or -1.
 */
package com.dratavik.ma_explore;

public interface ITimeGetListener {
	void curNetTime(long ret);
}
