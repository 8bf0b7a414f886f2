/*
 * Declares no constants; the class body is empty.
 */
package com.rentavo.mapp;

public final class AttrRes {
}
