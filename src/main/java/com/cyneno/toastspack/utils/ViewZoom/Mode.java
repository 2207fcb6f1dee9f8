/*
 * Touch-gesture states: none, dragging, or pinch zooming.
 */
package com.cyneno.toastspack.utils.ViewZoom;

public enum Mode {
        NONE, DRAG, ZOOM
    }
