// Stand-in for AutoSize's marker interface (me.jessyan:autosize, not served): an activity that implements
// it keeps the system density instead of AutoSize's adapted one. Nothing adapts density here, so it marks only.
package me.jessyan.autosize.internal;

public interface CancelAdapt {
}
