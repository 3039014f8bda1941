/*
 * Empty Persistent subtype used as the type of Top's vt05 field.
 */
package renranix.hibernate;

public final class VT05 extends Persistent{}
