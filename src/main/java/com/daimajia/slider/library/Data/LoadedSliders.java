/*
 * Holds a private, initially empty list of strings with no accessors.
 */
package com.daimajia.slider.library.Data;

import java.util.ArrayList;

public class LoadedSliders {

    private ArrayList<String> loadedSlides = new ArrayList<>();

}
