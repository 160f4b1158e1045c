/*
 * Declares an empty abstract class with no fields or methods.
 */
package com.galrania.wetouch.real.auth.fragments;

public abstract class AuthFragmentsHolder {

}
