/*
 * Declares an empty class with no fields or methods.
 */
package com.jd.jalvadex.ershou.cargodetails;

public class PullDownListView4Cargo {
}
