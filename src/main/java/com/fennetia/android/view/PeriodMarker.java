/*
 * An empty interface with no members; it serves only as a type marker.
 */
package com.fennetia.android.view;

public interface PeriodMarker {}
