/*
 * Declares an empty public class with no fields or methods.
 */
package com.galsaria.reportplayer;

public class klaus {

	
}
