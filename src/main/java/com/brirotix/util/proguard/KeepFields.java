package com.brirotix.util.proguard;

/**
 * Marks a class whose fields are read and written by name (Gson models, parcelled data), so that a
 * shrinker keeps the fields and their names.
 */
public interface KeepFields {
}
