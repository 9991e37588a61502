package com.daimajia.androidanimations.library;

/** Stand-in for AndroidViewAnimations' techniques (com.daimajia.androidanimations, not served): the one the app plays. */
public enum Techniques {
    Tada
}
