/*
 * Declares one lookup that returns a View for a given visibility key.
 */
package ru.cylavik.forwardup.settings;

import android.view.View;

public interface IControlVisibility {
	
	View getVisibility(String visibilityKey);
}
