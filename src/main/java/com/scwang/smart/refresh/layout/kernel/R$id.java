/*
 * Holds a single integer in a public, non-final static field.
 */
package com.scwang.smart.refresh.layout.kernel;

public final class R$id {
    public static int resourceIdValue = 2131363546;
}
