/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.novell.nds.dirxml.engine.gcv;

class GCParent$1 {}
