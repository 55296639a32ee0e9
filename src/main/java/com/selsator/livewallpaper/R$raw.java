/*
 * Defines a final class that has no members beyond its implicit constructor.
 */
package com.selsator.livewallpaper;

public final class R$raw {
}
