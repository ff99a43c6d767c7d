/*
 * Declares an empty public class with no fields or methods.
 */
package com.ixnolix.taptapbubbles;

public class Methods {
	
}
