// Stand-in for the ColorPreference library's swatch shape enum, not served here: the outline a
// colour swatch is painted with.
package com.kizitonwose.colorpreference;

public enum a_2 {
    CIRCLE,
    SQUARE
}
