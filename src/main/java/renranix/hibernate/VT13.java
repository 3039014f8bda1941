/*
 * Empty Persistent subtype used as the type of Top's vt13 field.
 */
package renranix.hibernate;

public final class VT13 extends Persistent{}
