/*
 * Declares Client as a public class with no members.
 */
package com.dratavik.ma_explore.googlegames;

public class Client {
}
