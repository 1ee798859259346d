/*
 * Stand-in for the ad library's request type under its short name, written for this project:
 * it carries nothing, as no ad service is reached.
 */
package com.google.ads;

public class d {
}
