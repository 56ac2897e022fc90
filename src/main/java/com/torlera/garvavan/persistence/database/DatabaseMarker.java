/*
 * An empty final class with no declared fields, methods or constructors.
 */
package com.torlera.garvavan.persistence.database;

public final class DatabaseMarker {}
