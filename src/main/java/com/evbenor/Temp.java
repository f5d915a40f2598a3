/*
 * Declares an empty public class in this package, with no members.
 */
package com.evbenor;

public class Temp {

}
