/*
 * Member-free interface; implementers share only the type itself.
 */
package com.galderel.app.ui.screens;

public interface Turn {
}
