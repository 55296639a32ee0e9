/*
 * Holds a single integer in a public, non-final static field.
 */
package com.scwang.smart.refresh.layout.kernel;

public final class R$string {
    public static int stringResourceValue = 2131886629;
}
