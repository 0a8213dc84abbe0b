/*
 * Declares an empty class with no fields or methods of its own.
 */
package com.jd.jalvadex.ershou.homepage.action;

public class UpdateLoginState {
}
