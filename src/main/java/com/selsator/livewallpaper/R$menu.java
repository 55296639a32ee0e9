/*
 * Declares an empty final class with no fields, constants or methods.
 */
package com.selsator.livewallpaper;

public final class R$menu {
}
