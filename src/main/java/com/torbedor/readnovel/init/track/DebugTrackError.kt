/*
 * Thrown by the debug-build event check when a tracked event lacks a field or has a wrong value.
 */
package com.torbedor.readnovel.init.track

class DebugTrackError(message: String) : Exception(message)
