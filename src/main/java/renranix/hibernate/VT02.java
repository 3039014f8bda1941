/*
 * Empty Persistent subtype used as the type of Top's vt02 field.
 */
package renranix.hibernate;

public final class VT02 extends Persistent{}
