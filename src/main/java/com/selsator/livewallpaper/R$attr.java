/*
 * An empty final class: it declares no fields, so it holds no identifiers.
 */
package com.selsator.livewallpaper;

public final class R$attr {
}
