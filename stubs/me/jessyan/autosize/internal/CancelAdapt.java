// Stand-in for me.jessyan.autosize.internal.CancelAdapt (AndroidAutoSize): the marker for screens
// that opt out of density adaptation; the stand-in adapts no screen.
package me.jessyan.autosize.internal;

public interface CancelAdapt {
}
