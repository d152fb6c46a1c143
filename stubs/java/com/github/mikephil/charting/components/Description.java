// Stand-in for MPAndroidChart's Description (com.github.mikephil.charting), which no registry serves.
package com.github.mikephil.charting.components;

/**
 * No text here; MPAndroidChart's Description defaults to "Description Label".
 */
public class Description extends ComponentBase {
}
