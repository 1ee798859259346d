/*
 * Stand-in for the ad library's ad request, written for this project: it carries nothing, as no
 * ad service is reached.
 */
package com.google.ads;

public class AdRequest {
}
