/*
 * Declares an empty class with no fields or methods.
 */
package org.brilerix.one2one;

public class Version {
}
