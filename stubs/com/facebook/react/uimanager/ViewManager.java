// Stand-in for React Native's bridge (com.facebook.react), which hosts this module; see README.md.
package com.facebook.react.uimanager;

/**
 * Empty and not generic, unlike React Native's.
 */
public abstract class ViewManager {
}
