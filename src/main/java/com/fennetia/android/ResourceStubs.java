/*
 * Empty final class that declares no members.
 */
package com.fennetia.android;

public final class ResourceStubs {
}
