// Stand-in for AndroidAutoSize's CustomAdapt interface (me.jessyan:autosize), which no registry
// serves: a screen that implements it tells the library how to scale it. Here nothing reads it.
package me.jessyan.autosize.internal;

public interface CustomAdapt {
    boolean isBaseOnWidth();

    float getSizeInDp();
}
