// Stand-in for AndroidAutoSize's marker interface (me.jessyan.autosize.internal.CancelAdapt): an
// activity implementing it is not rescaled.
package me.jessyan.autosize.internal;

public interface CancelAdapt {
}
