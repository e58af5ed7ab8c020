/*
 * Stand-in for the material-intro library's NavigationPolicy: lets an IntroActivity subclass
 * refuse moving on from, or back from, the slide at a given position.
 */
package com.heinrichreimersoftware.materialintro.app;

public interface NavigationPolicy {
    boolean canGoForward(int position);

    boolean canGoBackward(int position);
}
